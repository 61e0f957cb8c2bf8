package lost.animal.retrofit.pojo;

import java.util.List;

import lost.animal.object.Animal;
import lost.animal.object.Banner;
import lost.animal.object.Blog;
import lost.animal.story.Story;

/**
 * Groups nine lists into one object: one list of Banner, one of Animal, one of Blog, and six lists
 * of Story that differ only by name. Each field has a plain getter and setter.
 */
public class HomeContents {

    private List<Banner> banner_list;
    /**
     * Six fields share the Story type, so code reading this object must pick the list by its name;
     * the type alone does not tell them apart.
     */
    private List<Story> story_list;
    private List<Story> adoption_list;
    private List<Animal> animal_list;
    private List<Blog> blog_list;
    private List<Story> temporary_list;
    private List<Story> move_list;
    private List<Story> pawinhand_list;
    private List<Story> fellow_list;

    /**
     * Getters hand back the stored list itself, not a copy, so a caller that edits it changes this
     * object's contents; unset lists are null.
     */
    public List<Banner> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<Banner> banner_list) {
        this.banner_list = banner_list;
    }

    public List<Story> getStory_list() {
        return story_list;
    }

    public void setStory_list(List<Story> story_list) {
        this.story_list = story_list;
    }

    public List<Story> getAdoption_list() {
        return adoption_list;
    }

    public void setAdoption_list(List<Story> adoption_list) {
        this.adoption_list = adoption_list;
    }

    public List<Animal> getAnimal_list() {
        return animal_list;
    }

    public void setAnimal_list(List<Animal> animal_list) {
        this.animal_list = animal_list;
    }

    public List<Blog> getBlog_list() {
        return blog_list;
    }

    public void setBlog_list(List<Blog> blog_list) {
        this.blog_list = blog_list;
    }

    public List<Story> getTemporary_list() {
        return temporary_list;
    }

    public void setTemporary_list(List<Story> temporary_list) {
        this.temporary_list = temporary_list;
    }

    public List<Story> getMove_list() {
        return move_list;
    }

    public void setMove_list(List<Story> move_list) {
        this.move_list = move_list;
    }

    public List<Story> getPawinhand_list() {
        return pawinhand_list;
    }

    public void setPawinhand_list(List<Story> pawinhand_list) {
        this.pawinhand_list = pawinhand_list;
    }

    public List<Story> getFellow_list() {
        return fellow_list;
    }

    /**
     * The setter keeps the caller's reference, so later changes to that list show through
     * fellow_list.
     */
    public void setFellow_list(List<Story> fellow_list) {
        this.fellow_list = fellow_list;
    }
}
