package com.selreza.salonmobileapps.ui.SalonItems.Services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selreza.salonmobileapps.R;
import com.selreza.salonmobileapps.types.Services;
import com.selreza.salonmobileapps.util.FileUtil;

import java.io.File;
import java.util.List;

/*
 * Custom adapter to display a list of Services in a ListView.
 */
public class ServicesAdapter extends ArrayAdapter<ServicesAdapter.AdapterItem> {

    // Enum to help keep track of which type of row we are going to display
    public enum ItemType {
        Header,
        Row
    }

    // Subclass to hold data for our adapter
    public static class AdapterItem{
        /**
         * Decides in getView whether this item is drawn as a category header or as a service row.
         */
        private ItemType itemType;
        private Services services;
        private String itemLabel;

        public AdapterItem(ItemType type, String itemLabel, Services service){
            this.services = service;
            this.itemType = type;
            this.itemLabel = itemLabel;
        }

        public Services getServices() {
            return services;
        }
    }

    public ServicesAdapter(Context context, List<AdapterItem> objects) {
        super(context, R.layout.list_item_services, objects);
    }


    // Custom view holder to help optimize scrolling ListViews
    public static class RowViewHolder {
        TextView mainText;

        public RowViewHolder(View view) {
            mainText = (TextView) view.findViewById(R.id.txt_services);
        }
    }

    static class HeaderViewHolder{
        TextView header;
        ImageView image;

        public HeaderViewHolder(View view){
            header = (TextView)view.findViewById(R.id.textview_header);
            image = (ImageView)view.findViewById(R.id.img_header);
        }
    }


    /**
     * Binds one service row. A recycled view is reused only when its tag holds a RowViewHolder,
     * because header views are recycled through the same pool.
     */
    private View getRowView(int position, View convertView, ViewGroup parent, AdapterItem anItem) {
        RowViewHolder holder;
        View viewToReturn;

        if (convertView != null && convertView.getTag() instanceof RowViewHolder) {
            // View is set so re-use object holder
            holder = (RowViewHolder) convertView.getTag();
            viewToReturn = convertView;

        } else {

            // View empty so initialize it and set new object holder of this type
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewToReturn = vi.inflate(R.layout.list_item_services, parent, false); // inflate the row layout
            holder = new RowViewHolder(viewToReturn); // Initialize object which holds our layout components

            viewToReturn.setTag(holder); // Set tag for the view
        }

        final Services service = anItem.services;

        // A service ID of -1 marks an entry built from a description only, so no price is shown.
        if (service.getServiceID() == -1) {
            holder.mainText.setText(service.getDescription());
        } else {
            // The price is cut to two digits after the last '.', for example "25.5000" gives
            // "25.50". The string must contain a '.' and at least two digits after it.
            holder.mainText.setText(service.getName() + " - $" + service.getPrice().substring(0, service.getPrice().lastIndexOf(".")+3));
        }


        // Open the service details when the row is clicked
        viewToReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The service is passed as a Serializable extra under "service", which
                // ServicesDetailActivity reads back.
                Intent intent = new Intent(getContext(), ServicesDetailActivity.class).putExtra("service", service);
                getContext().startActivity(intent);
            }
        });



        return viewToReturn;
    }


    /**
     * Binds a category header; the image is loaded from the cache by category ID.
     */
    private View getHeaderView(View convertView, ViewGroup parent, AdapterItem anItem){
        HeaderViewHolder holder;
        View viewToReturn;

        // See if holder is non-null
        if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
            // View is set so re-use object holder
            holder = (HeaderViewHolder) convertView.getTag();
            viewToReturn = convertView;

        } else {

            // View empty so initialize it and set new object holder of this type
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewToReturn = vi.inflate(R.layout.header_listview, parent, false); // inflate the header layout
            holder = new HeaderViewHolder(viewToReturn); // Initialize object which holds our layout components

            viewToReturn.setTag(holder); // Set tag for the view
        }

        File sdRoot = FileUtil.getCacheFileLocation(getContext(), true);
        String filename = "";


        // Special and service headers are cached under their own names, for example
        // "7-specialHeader.png" against "7-serviceHeader.png".
        if (anItem.services.getServiceID() == -1) {
            filename = sdRoot.getPath() + "/" + anItem.services.getCategoryID() + "-specialHeader.png";
        } else {
            filename = sdRoot.getPath() + "/" + anItem.services.getCategoryID() + "-serviceHeader.png";
        }


        File file = new File(filename);

        Bitmap tempBitmap = null;

        if (file.exists()) {
            tempBitmap = FileUtil.decodeFile(file);
        }


        holder.header.setText(anItem.itemLabel);
        // A null bitmap is set when the file is missing, so a recycled header does not keep the
        // previous category's image.
        holder.image.setImageBitmap(tempBitmap);

        return viewToReturn;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem anItem = getItem(position);
        // Any item that is not a Header is drawn as a row.
        return (anItem.itemType == ItemType.Header) ? getHeaderView(convertView, parent, anItem) : getRowView(position, convertView, parent, anItem);
    }
}
