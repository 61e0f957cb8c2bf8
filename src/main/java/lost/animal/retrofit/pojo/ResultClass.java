package lost.animal.retrofit.pojo;

/**
 * The server's answer to a check or a write: a result code and a detail.
 */
public class ResultClass {

    private String result;
    private String resultInfo;

    public String getResult() {
        return result;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
