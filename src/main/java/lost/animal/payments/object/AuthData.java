package lost.animal.payments.object;

/**
 * The token request body of the payment gateway.
 */
public class AuthData {

}
