/*
 * Lists the musician's own songs with a remove button on each row. The row position travels from
 * onBindViewHolder to the click handler through the button's tag. Pressing remove sends the user
 * id and song id to the server through Retrofit. When the reply's status is true, the song is
 * taken out of the shared list, the RecyclerView is told which row went away, and the server's
 * message is shown as a toast.
 */
package com.lantatra.songsme.musician.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.musician.models.GetSongs;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicianMySongListAdapter extends RecyclerView.Adapter<MusicianMySongListAdapter.MyViewHolder> {
    /**
     * Held by reference and changed in place when a removal succeeds, so the caller's list shrinks
     * too.
     */
    List<GetSongs.Response> getsongs;
    private Context context;

    public MusicianMySongListAdapter(Context mcontext,List<GetSongs.Response> getsongs)
    {
        this.context = mcontext;
        this.getsongs= getsongs;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.musician_my_song_list_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        GetSongs.Response response = getsongs.get(position);
        holder.songNameTxt.setText(response.getSong_name());
        holder.artistNameTxt.setText(response.getSong_author());
        // Set again on every bind, so after removals and rebinds the tag matches the row's current
        // index.
        holder.removeBtn.setTag(position);
        Log.e("song_id",response.getId()+"");
    }

    @Override
    public int getItemCount() {
        return getsongs.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button removeBtn;
        TextView songNameTxt,artistNameTxt;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            removeBtn= itemView.findViewById(R.id.removeBtn);
            artistNameTxt= itemView.findViewById(R.id.artistNameTxt);
            songNameTxt= itemView.findViewById(R.id.songNameTxt);
            removeBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read from the tag of the latest bind rather than from a field.
            final int position = (int) v.getTag();
            if(v == removeBtn){
                ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                Call<JsonElement> call = apiInterface.removesong(MyApp.userPreference.getUserId(),getsongs.get(position).getId());
                // The song object itself is kept so the reply can find it again with indexOf, even
                // if the list changed while the request was pending.
                final GetSongs.Response song = getsongs.get(position);
                call.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if(response.body()!=null) {
                          try {
                              JSONObject object = new JSONObject(response.body().toString());
                              // The song's row is looked up again, as an earlier removal may have
                              // shifted or dropped it.
                              int position = getsongs.indexOf(song);
                              // The list changes only when the status is true and the song is
                              // still present. For example, with three songs and the one at row 1
                              // removed, the list drops to two. notifyItemRangeChanged(1, 2) then
                              // rebinds the rows from 1 onward, so the old row 2 gets tag 1.
                              if(object.optBoolean("status",false) && position >= 0){
                                  getsongs.remove(position);
                                  notifyItemRemoved(position);
                                  notifyItemRangeChanged(position, getsongs.size());
                                  Toast.makeText(context, object.optString("message")+"", Toast.LENGTH_SHORT).show();
                              }
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {

                    }
                });
            }
        }
    }

}
