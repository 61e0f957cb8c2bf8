package lost.animal.payments.object;

/**
 * The payment gateway's answer wrapping a payload of type T.
 */
public class IamportResponse<T> {

}
