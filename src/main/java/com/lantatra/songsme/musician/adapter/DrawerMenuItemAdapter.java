/*
 * Binds DrawerItem rows into a RecyclerView for a drawer menu. One row is highlighted as selected,
 * and rows flagged as switches show a toggle tied to a stored global flag. A row click stores its
 * position in row_index, rebinds every row so the highlight moves, and then reports the position
 * to the registered DrawerItemClickListener. Flipping a switch calls updateGlobalMode, which shows
 * a modal dialog, saves the flag in MyApp.userPreference and sends it to the server through
 * Retrofit. The dialog is hidden when the call returns or fails, and it is built once and reused.
 */
package com.lantatra.songsme.musician.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.musician.models.DrawerItem;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrawerMenuItemAdapter extends RecyclerView.Adapter<DrawerMenuItemAdapter.ItemViewHolder> {

    private Activity activity;
    private DrawerItemClickListener drawerItemClickListener;
    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted before any
     * click.
     */
    private int row_index=0;
    private List<DrawerItem> itemsList;
    /**
     * Built on first use by showMainDialog and reused by every later call.
     */
    Dialog dialog;
    public DrawerMenuItemAdapter(Activity activity, List<DrawerItem> itemsList) {
        this.itemsList = itemsList;
        this.activity=activity;
    }
    /**
     * Holds one listener, so a later call replaces the earlier one. While it is null, a click only
     * moves the highlight.
     */
    public void setOnItemSelectedListener(DrawerItemClickListener drawerItemClickListener) {
        this.drawerItemClickListener = drawerItemClickListener;
    }

    @NonNull
    @Override
    public DrawerMenuItemAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.musician_drawer_item, parent, false);
        return new ItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        setData(holder, position);

    }



    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    private void setData(ItemViewHolder holder, int position) {
        DrawerItem item = itemsList.get(position);

        holder.itemTextView.setText(item.getItemName());
        // A recycled holder still carries its previous row's listener. Removing it first keeps the
        // setChecked calls below from firing it and sending a server update during a plain bind.
        holder.itemSwitch.setOnCheckedChangeListener(null);
        holder.itemSwitch.setChecked(item.isSwitchOn());
        if (item.isSwitch())
            holder.itemSwitch.setVisibility(View.VISIBLE);
        else
            holder.itemSwitch.setVisibility(View.GONE);
        // Only the badge's visibility is set here; this method never writes its text.
        if (item.getCount() > 0) {
            holder.countText.setVisibility(View.VISIBLE);
        } else
            holder.countText.setVisibility(View.GONE);

        // The stored global flag decides the switch state, with "1" meaning on. This overrides the
        // isSwitchOn() value set a few lines above, before the listener is attached, so a bind sends
        // nothing.
        if (MyApp.userPreference.getglobal().equals("1")) {
            holder.itemSwitch.setChecked(true);
        }else {
            holder.itemSwitch.setChecked(false);
        }
        // Attached after the state is set, so it fires only when the user flips the switch. Each
        // flip sends one request with "1" for on and "0" for off.
        holder.itemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    updateGlobalMode("1");
                else
                    updateGlobalMode("0");
            }
        });
        // Only the row at row_index gets the gradient. Every other row has its background cleared,
        // so a recycled view does not keep an old highlight.
        if(row_index==position){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.parentLinear.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.drawer_item_selection_gradient));
            } else {
                holder.parentLinear.setBackground(ContextCompat.getDrawable(activity, R.drawable.drawer_item_selection_gradient));
            }
        }
        else
        {
            holder.parentLinear.setBackground(null);
        }
        // The click handler in ItemViewHolder reads this tag. It is set again on every bind, so a
        // recycled view reports its current row.
        holder.itemView.setTag(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView itemTextView,countText;
        Switch itemSwitch;
        LinearLayout parentLinear;
        View itemView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemTextView = itemView.findViewById(R.id.itemTxt);
            countText = itemView.findViewById(R.id.countTxt);
            itemSwitch = itemView.findViewById(R.id.itemSwitch);
            parentLinear = itemView.findViewById(R.id.parentLinear);
            this.itemView = itemView;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the row's position from its latest bind.
                    int currentPosition = (int) view.getTag();
                    row_index= currentPosition;
                    // Rebinding every row clears the old highlight and draws the new one before
                    // the listener hears of the click.
                    notifyDataSetChanged();
                    if (drawerItemClickListener != null)
                        drawerItemClickListener.onClick(currentPosition);
                }
            });
        }
    }

    public interface DrawerItemClickListener {
        void onClick(int position);
    }

    /**
     * The flag is stored locally before the request goes out, so a later bind shows the new state
     * at once. The server's reply does not change the stored value.
     */
    public void updateGlobalMode(String globalMode) {
        showMainDialog();
        MyApp.userPreference.setGobal(globalMode);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonElement> call = apiInterface.updateMusicianGlobalMode(MyApp.userPreference.getUserId(),globalMode);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                hideMainDialog();
                // The dialog is already hidden, so a reply with no body just ends here.
                if (response.body() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Boolean status = jsonObject.optBoolean("status", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                hideMainDialog();
                Log.e("tag", "Failure");
            }
        });
    }

    public void showMainDialog() {
        // Built once with a transparent background, no title bar, and touches outside it ignored,
        // so it blocks the screen until the request returns.
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_layout);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Showing is skipped while the activity is finishing, although the dialog object is still
        // built.
        if (!activity.isFinishing())
            dialog.show();
    }

    public void hideMainDialog() {
        // Does nothing when no dialog was ever built or it is already hidden, so both callbacks
        // can call it without checks.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
