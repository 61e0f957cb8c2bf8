package lost.animal.payments.object;

/**
 * The token payload of the payment gateway.
 */
public class AccessToken {

}
