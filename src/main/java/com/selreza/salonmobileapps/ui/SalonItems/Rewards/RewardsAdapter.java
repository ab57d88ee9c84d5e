/*
 * Binds a plain list of strings to a ListView, one list_item_rewards row per string, with the
 * string put in the row's txt_rewards text view. RewardsFragment builds the strings from the
 * Rewards table and hands the list to the constructor.
 */
package com.selreza.salonmobileapps.ui.SalonItems.Rewards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selreza.salonmobileapps.R;

import java.util.ArrayList;

/*
 * Custom adapter for list views
 */
public class RewardsAdapter extends ArrayAdapter<String> {
    private ArrayList<String> items;
    Context myContext;


    public RewardsAdapter(Context context, ArrayList< String> objects) {

        // getView inflates list_item_rewards itself, so the layout passed to super is used only by
        // the base class.
        super(context,  R.layout.list_item_rewards, objects);

        // The same list object backs both super and items, so the count the ListView asks for and
        // the get(position) in getView read one list.
        items = objects;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled row is reused as it is; only a null convertView is inflated, and it is
        // inflated without a parent.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_rewards, null);
        }
        String message = items.get(position);

        TextView tvRewards = (TextView) v.findViewById(R.id.txt_rewards);

        tvRewards.setText(message);

        return v;
    }

    public static class RewardAdapterItem {
        private String firstName;
        private String lastName;
        private String rewardsBalance;
        private String giftCertificateBalance;

        public RewardAdapterItem(String firstName, String lastName, String rewardsBalance, String giftCertificateBalance){
            this.firstName = firstName;
            this.lastName = lastName;
            this.rewardsBalance = rewardsBalance;
            this.giftCertificateBalance = giftCertificateBalance;
        }
    }
}
