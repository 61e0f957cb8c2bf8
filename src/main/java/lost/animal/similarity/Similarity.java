/*
 * Serializable holder that pairs a lost-info index with its similarity score; both values are kept
 * as strings and exposed through plain getters and setters.
 */
package lost.animal.similarity;

import java.io.Serializable;

public class Similarity implements Serializable {
    private String lostinfo_idx;
    private String similarity;

    public String getLostinfo_idx() {
        return lostinfo_idx;
    }

    public void setLostinfo_idx(String lostinfo_idx) {
        this.lostinfo_idx = lostinfo_idx;
    }

    public String getSimilarity() {
        return similarity;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }
}
