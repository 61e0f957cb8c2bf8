/*
 * Picks the sex, species and state icons for an Animal from its string fields and sets them on the
 * three given ImageViews.
 */
package lost.animal.abandoned.search;

import android.widget.ImageView;

import lost.animal.main.R;
import lost.animal.object.Animal;

public class ImageSelector {
    public static void setImageView(ImageView sex_ImageView, ImageView species_ImageView, ImageView state_ImageView, Animal animal) {
        // Only "수컷" or "M" give the male icon; every other value, unknown ones included, shows the
        // female icon.
        if(animal.getSex().equals("수컷") || animal.getSex().equals("M")) {
            sex_ImageView.setImageResource(R.drawable.male);
        } else {
            sex_ImageView.setImageResource(R.drawable.fem);
        }
        // The species icon is matched by substring in this order, and any breed containing neither
        // text falls back to the dog icon.
        if (animal.getBreeds().contains("고양이")) {
            species_ImageView.setImageResource(R.drawable.cat);
        } else if (animal.getBreeds().contains("기타축종")) {
            species_ImageView.setImageResource(R.drawable.frog);
        } else {
            species_ImageView.setImageResource(R.drawable.dog);
        }
        // "공고중" and "보호중" need an exact match, while the euthanasia and natural-death texts are
        // matched by substring; every other state shows the completion icon.
        if(animal.getState().equals("공고중")) {
            state_ImageView.setImageResource(R.drawable.icon_public);
        } else if( animal.getState().equals("보호중")) {
            state_ImageView.setImageResource(R.drawable.icon_protection);
        } else if( animal.getState().contains("안락사") || animal.getState().contains("자연사")) {
            state_ImageView.setImageResource(R.drawable.euth);
        } else {
            state_ImageView.setImageResource(R.drawable.icon_completion);
        }
    }
}
