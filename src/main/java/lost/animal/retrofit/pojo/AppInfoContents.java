/*
 * Carries app-wide settings as plain strings: platform, video, version, image server, suggest, a
 * loading image and four brand images, each with a getter and setter and no validation.
 */
package lost.animal.retrofit.pojo;

public class AppInfoContents {

    private String platform;
    private String video;
    /**
     * version is a String, so the caller must parse it before comparing versions; as text, "10"
     * sorts before "9".
     */
    private String version;
    private String imageserver;
    private String suggest;
    private String loading_image;
    /**
     * The four brand images are separate fields rather than a list, so adding a fifth needs a new
     * field plus its getter and setter.
     */
    private String brand_image1;
    private String brand_image2;
    private String brand_image3;
    private String brand_image4;

    /**
     * Getters return whatever was stored, or null for any field never set.
     */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImageserver() {
        return imageserver;
    }

    public void setImageserver(String imageserver) {
        this.imageserver = imageserver;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getLoading_image() {
        return loading_image;
    }

    public void setLoading_image(String loading_image) {
        this.loading_image = loading_image;
    }

    public String getBrand_image1() {
        return brand_image1;
    }

    public void setBrand_image1(String brand_image1) {
        this.brand_image1 = brand_image1;
    }

    public String getBrand_image2() {
        return brand_image2;
    }

    public void setBrand_image2(String brand_image2) {
        this.brand_image2 = brand_image2;
    }

    public String getBrand_image3() {
        return brand_image3;
    }

    public void setBrand_image3(String brand_image3) {
        this.brand_image3 = brand_image3;
    }

    public String getBrand_image4() {
        return brand_image4;
    }

    public void setBrand_image4(String brand_image4) {
        this.brand_image4 = brand_image4;
    }
}
