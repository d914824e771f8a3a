/*
 * Shows store items in a RecyclerView and starts a BillingHelper purchase flow when a row is
 * tapped. The shared purchaseListener handles the result. A success for either known item sets
 * StoreActivity.premiumPackPurchased, empties the list through clearItems and shows the purchased
 * message in the hosting activity's views. The adapter shares its BillingHelper with
 * StoreActivity, which disposes of it.
 */
package com.garvalin.numbersearchpuzzles;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalin.numbersearchpuzzles.util.BillingHelper;
import com.garvalin.numbersearchpuzzles.util.BillingResult;
import com.garvalin.numbersearchpuzzles.util.Purchase;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter {
    Context context;
    Activity activity;
    List<StoreItem> items;
    BillingHelper billing;

    public StoreAdapter(Context context, Activity activity, BillingHelper billing, List<StoreItem> items) {
        this.context = context;
        this.activity = activity;
        this.billing = billing;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // items is null after clearItems, and this check turns that into an empty list.
        if (items == null) {
            return 0;
        }
        else {
            return items.size();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStoreHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStoreItem((StoreHolder)holder, position);
    }

    public void bindStoreItem(StoreHolder holder, int position) {
        if (items != null) {
            holder.titleView.setText(items.get(position).title);
            holder.descriptionView.setText(items.get(position).description);
            // INVISIBLE hides the price while keeping its space in the row.
            if (items.get(position).price == null) {
                holder.priceView.setVisibility(View.INVISIBLE);
            }
            else {
                holder.priceView.setText(items.get(position).price);
            }
        }
    }

    public StoreHolder createStoreHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.store_item,parent,false);
        return new StoreHolder(view);
    }

    public void clearItems() {
        // The list is nulled rather than emptied because getItemCount and bindStoreItem check for
        // null.
        items = null;
        notifyDataSetChanged();
    }

    public class StoreHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;
        TextView priceView;

        public StoreHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            descriptionView = v.findViewById(R.id.description);
            priceView = v.findViewById(R.id.price);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The item is chosen by comparing the row's title text with the
                    // remove_ads_title string; any other title buys premium_pack.
                    boolean removeAdsItem = ((TextView)view.findViewById(R.id.title)).getText().toString().equals(context.getResources().getString(R.string.remove_ads_title));

                    try {
                        if (removeAdsItem) {
                            // context is cast to Activity, so the adapter must be built with an
                            // Activity context, as StoreActivity does. Each item has its own
                            // request code and payload string.
                            billing.launchPurchaseFlow((Activity) context, "remove_ads", 101, purchaseListener, "removeadstoken");
                        } else {
                            billing.launchPurchaseFlow((Activity) context, "premium_pack", 102, purchaseListener, "premium_pack_token");
                        }
                    }
                    catch (BillingHelper.BillingException e) {
                        // the purchase flow could not be started
                    }

                }
            });
        }

    }

    // Callback for when a purchase is finished
    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {

        @Override
        public void onPurchaseFinished(BillingResult result, Purchase info) {
            if (result.isFailure()) {
                // A failure with response -1005 returns silently; any other failure shows the
                // unsuccessful toast.
                if (result.getResponse() != -1005) {
                    Toast.makeText(context, context.getResources().getString(R.string.purchase_unsuccessful), Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // Either item counts as a purchase for the flag that StoreActivity reports when the
            // user presses back.
            if (info.getSku().equals("remove_ads") || info.getSku().equals("premium_pack")) {
                StoreActivity.premiumPackPurchased = true;
                clearItems();
                // The views are looked up in the activity, which shows again the layout
                // StoreActivity hid when it built the list.
                RelativeLayout rl = (RelativeLayout) activity.findViewById(R.id.rlStoreMessage);
                TextView storeMessage = (TextView) activity.findViewById(R.id.storeMessage);
                storeMessage.setText(context.getResources().getString(R.string.purchased_all_items_msg));
                rl.setVisibility(View.VISIBLE);
            }
        }

    };
}
