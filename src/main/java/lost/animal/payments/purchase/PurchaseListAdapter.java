/*
 * Binds a list of Payment owned by the caller to rows that show image, name, amount, status and
 * paid time. A tap reaches the ClickListener as an adapter position, so the caller looks the
 * Payment up in its own list. Binding the last row calls OnBottomReachedListener when one is set,
 * which a caller can use to load more. getStatusText is shared with the detail screen.
 */
package lost.animal.payments.purchase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;

import lost.animal.main.R;
import lost.animal.payments.object.Payment;
import lost.animal.util.recyclerview.ClickListener;
import lost.animal.util.recyclerview.OnBottomReachedListener;

/**
 * Order rows (bought or sold) over the caller's list; a tap goes to the listener by position.
 */
public class PurchaseListAdapter extends RecyclerView.Adapter<PurchaseListAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied, so the caller's changes show once RecyclerView is told about
     * them.
     */
    private List<Payment> paymentList;
    /**
     * Supplied by the caller, so Glide ties these image loads to the caller's lifecycle rather
     * than to this adapter.
     */
    private RequestManager mGlideRequestManager;

    private final ClickListener listener;

    /**
     * Optional: while it is null, reaching the bottom triggers nothing.
     */
    private OnBottomReachedListener onBottomReachedListener;

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View layout;
        private ImageView main_ImageView;
        private TextView name_tv;
        private TextView amount_tv;
        private TextView status_tv;
        private TextView date_tv;

        public ViewHolder(View v) {
            super(v);
            layout = v;

            main_ImageView = (ImageView) v.findViewById(R.id.purchase_imageview);
            name_tv = (TextView) v.findViewById(R.id.purchase_name);
            amount_tv = (TextView) v.findViewById(R.id.purchase_amount);
            status_tv = (TextView) v.findViewById(R.id.purchase_status);
            date_tv = (TextView) v.findViewById(R.id.purchase_date);

            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the row is being removed or before layout, so such
            // taps are dropped rather than reported.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onPositionClicked(getAdapterPosition());
            }
        }
    }

    public PurchaseListAdapter(Context context, List<Payment> paymentList, RequestManager mGlideRequestManager, ClickListener listener) {
        this.paymentList = paymentList;
        this.mGlideRequestManager = mGlideRequestManager;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_listrow, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Fires whenever the last row is bound, and a rebind after scrolling fires it again, so
        // the listener may get the same position more than once; an empty list binds no rows and
        // never fires it.
        if (position == paymentList.size() - 1 && onBottomReachedListener != null) {
            onBottomReachedListener.onBottomReached(position);
        }

        Payment payment = paymentList.get(position);

        // Glide loads into the recycled ImageView, replacing any load still pending for the row's
        // earlier item.
        mGlideRequestManager.load("http://cdn.example/images/" + payment.getImage())
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.main_ImageView);

        holder.name_tv.setText(payment.getName());
        // Shows the raw number followed by the won sign, with no digit grouping, e.g. 15000
        // becomes "15000원".
        holder.amount_tv.setText(payment.getAmount() + "원");
        holder.status_tv.setText(getStatusText(payment.getStatus()));
        // Shows paid_at exactly as stored, or nothing when it is null.
        holder.date_tv.setText(payment.getPaid_at() != null ? payment.getPaid_at() : "");
    }

    @Override
    public int getItemCount() {
        return paymentList.size();
    }

    /** The payment status ("ready", "paid", "cancelled", "failed") in Korean. */
    static String getStatusText(String status) {
        // A null status shows as empty text instead of reaching the switch, where a null string
        // would throw.
        if (status == null) {
            return "";
        }
        switch (status) {
            case "ready":
                return "결제대기";
            case "paid":
                return "결제완료";
            case "cancelled":
                return "결제취소";
            case "failed":
                return "결제실패";
            // Any other code is shown as it arrived, untranslated.
            default:
                return status;
        }
    }
}
