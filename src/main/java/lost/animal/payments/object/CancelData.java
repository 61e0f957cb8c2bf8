package lost.animal.payments.object;

/**
 * The cancel request body of the payment gateway.
 */
public class CancelData {

}
