/*
 * Lists membership plans as RecyclerView rows with a title, a struck-through original price, a
 * sale price and a label. A buy tap reports the row position to an optional listener.
 */
package ps.rio.privacysafe.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.bean.VipBean;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.VipViewHolder> {

    public static final String TAG = VipAdapter.class.getSimpleName();
    public Context context;
    public ArrayList<VipBean> vips;
    public OnVipBuyListener buyListener;
    public LayoutInflater inflater;


    public VipAdapter(Context context, ArrayList<VipBean> vips) {
        this.context = context;
        this.vips = vips;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(VipViewHolder holder, int position) {
        VipBean bean = vips.get(position);
        String oriPrice = bean.getOriPrice();
        holder.setTitle(bean.getTitle());
        // Drops the last three characters of the original price before prefixing the yuan sign, so
        // "199.00" becomes "¥199". oriPrice must be non-null and at least three characters long,
        // or substring throws.
        holder.setOriginalPrice("¥" + oriPrice.substring(0, oriPrice.length() - 3));
        // The sale price is shown in full, so "99.00" becomes "¥99.00".
        holder.setPrice("¥" + bean.getPrice());
        // The label is hidden on the first row only and shown on all others.
        holder.setLabelVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // The listener is captured at bind time, so a setBuyListener call after rows are shown
        // reaches them only once they rebind.
        holder.bindBuyListener(buyListener, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return vips == null ? 0 : vips.size();
    }

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_vip, parent, false);
        return new VipViewHolder(view);
    }


    public static class VipViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView originalPriceView;
        /**
         * A TextView used as the buy button; only it, not the whole row, triggers onBuy.
         */
        public TextView buyButton;
        public TextView priceView;
        public ImageView labelView;

        public VipViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            originalPriceView = itemView.findViewById(R.id.tv_price);
            buyButton = itemView.findViewById(R.id.tv_buy);
            priceView = itemView.findViewById(R.id.tv_sale);
            labelView = itemView.findViewById(R.id.iv_label);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setOriginalPrice(String origPrice) {
            originalPriceView.setText(origPrice);
            // Setting the strike-through flag on the TextView's paint draws a line through the
            // original price text.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        public void setPrice(String price) {
            this.priceView.setText(price);
        }

        public void setLabelVisibility(int visibility) {
            labelView.setVisibility(visibility);
        }

        public void bindBuyListener(OnVipBuyListener vipBuyListener, int position) {
            buyButton.setOnClickListener((v) -> {
                if (vipBuyListener != null) {
                    // Reports the position captured at bind, not the holder's current adapter
                    // position.
                    vipBuyListener.onBuy(position);
                }
            });
        }
    }

    public void setBuyListener(OnVipBuyListener listener) {
        this.buyListener = listener;
    }

    public interface OnVipBuyListener {
        void onBuy(int pos);
    }


}
