package lost.animal.util.aws;

import android.app.Activity;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

/**
 * Makes the S3 client the app stores its images with (bucket "pawinhand", keys "images/..."). The
 * endpoint is the setting app.s3.url, by default Amazon's S3 endpoint; buckets are addressed in
 * the path, so any S3-compatible server at that address works.
 */
public class AwsConnector {

    private static final String ACCESS_KEY = "YOUR_AWS_ACCESS_KEY";
    private static final String SECRET_KEY = "YOUR_AWS_SECRET_KEY";
    private static final String DEFAULT_ENDPOINT = "https://s3.amazonaws.com";

    public static AmazonS3 getS3Client(Activity activity) {
        AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials(ACCESS_KEY, SECRET_KEY));
        client.setEndpoint(System.getProperty("app.s3.url", DEFAULT_ENDPOINT));
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return client;
    }
}
