/*
 * Lists musicians found by a team search and lets the user send one of them a team request.
 * Binding fills each row with name, about text, rating, picture (a default avatar when empty), a
 * distance formatted to two decimals, song count and an ACTIVE/AWAY badge, and stores the row
 * position as the send button's tag. Pressing send asks the server for the user's team: on a true
 * status its team_id is used at once, otherwise opendialog collects a team name, teamcreate makes
 * the team and its id goes on to sendteamrequest. All network calls are asynchronous Retrofit
 * enqueue calls, and their results are shown as toasts and dialogs on the adapter's context.
 */
package com.lantatra.songsme.musician.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.lantatra.songsme.MyApp;
import com.lantatra.songsme.R;
import com.lantatra.songsme.model.bean.Musicians;
import com.lantatra.songsme.model.bean.config.Constants;
import com.lantatra.songsme.musician.models.MusicianSongCreate;
import com.lantatra.songsme.presenter.apiconnection.ApiClient;
import com.lantatra.songsme.presenter.apiconnection.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicianTeamSearchAdapter extends RecyclerView.Adapter<MusicianTeamSearchAdapter.MyViewHolder> {
    TextView txtActive;
    private Context context;
    /**
     * Kept as the caller's list; sendteamrequest indexes it by the tagged position, possibly after
     * one or two network round trips, so that position must still exist then.
     */
    List<Musicians.MusicianDetail> musiciandetail;
    public MusicianTeamSearchAdapter(Context context , List<Musicians.MusicianDetail> musiciandetail){
        this.context=context;
        this.musiciandetail=musiciandetail;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.musician_team_search_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int Position) {

        Musicians.MusicianDetail musician=musiciandetail.get(Position);
        holder.musician_about.setText(musician.getAbout());
        holder.nameTxt.setText(musician.getFirstname()+" "+musician.getLastname());
        // The rating is set on every bind, so a recycled row never keeps the stars of an earlier
        // musician.
        if(musician.getAvgRating()==0)
            holder.ratingbar_mus.setRating(0f);
        else
            holder.ratingbar_mus.setRating(musician.getAvgRating());
        // The picture string is expected to be non-null; an empty one loads the bundled avtaar
        // drawable instead of a URL.
        if(musician.getProfilePicture().isEmpty()) {

            Glide.with(context).load(R.drawable.avtaar).into(holder.profileImg);
        }else {
            Glide.with(context).load(musician.getProfilePicture()).into(holder.profileImg);

        }
        // Uses the default locale with two decimals; for example 1234.567 becomes "1234.57", shown
        // as "1234.57 meter", and some locales print a comma as the separator.
        String radiusText = String.format("%.2f",musician.getMusicianRadius());


        holder.locationTxt.setText(radiusText+" meter");
        holder.numOfSongsTxt.setText(musician.getSongCount()+" Songs");
        // This shared static is overwritten on every bind, so it holds the id of whichever row was
        // bound most recently, not necessarily the row that is tapped.
        Constants.Musician_user_id=musician.getUserId();

        // The click listener is attached once per holder, so it reads the position from this tag;
        // resetting the tag on every bind makes a recycled holder send for its current row.
        holder.sendTeamReqBtn.setTag(Position);

        // "1" shows ACTIVE, "0" shows AWAY, and any other value hides the badge; a null value
        // would throw here.
        if(musician.getIsOnline().equalsIgnoreCase("1"))
        {
            holder.txtActive.setVisibility(View.VISIBLE);
            holder.txtActive.setText("ACTIVE");
            holder.txtActive.setBackgroundResource(R.drawable.roundhover);
        }
        else if(musician.getIsOnline().equalsIgnoreCase("0")) {
            holder.txtActive.setVisibility(View.VISIBLE);
            holder.txtActive.setText("AWAY");
            holder.txtActive.setBackgroundResource(R.drawable.roundhoveraway);
        }
        else
        {
            holder.txtActive.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return musiciandetail.size();
    }


    /**
     * Unlike the binding, the send button's listener is created here once per holder, which is why
     * the row comes from the view's tag.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        Button sendTeamReqBtn;
        TextView musician_about, nameTxt, locationTxt, numOfSongsTxt;

        CircleImageView profileImg;
        RatingBar ratingbar_mus;
        TextView txtActive;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            sendTeamReqBtn=itemView.findViewById(R.id.sendTeamReqBtn);
            nameTxt=itemView.findViewById(R.id.nameTxt);
            musician_about=itemView.findViewById(R.id.musician_about);
            profileImg=itemView.findViewById(R.id.profileImg);
            locationTxt=itemView.findViewById(R.id.locationTxt);
            numOfSongsTxt=itemView.findViewById(R.id.numOfSongsTxt);
            ratingbar_mus=itemView.findViewById(R.id.ratingbar_mus);
            txtActive=itemView.findViewById(R.id.txtActive);

            sendTeamReqBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is taken from the tag at the press and handed on with the request.
                    final int position=(Integer) view.getTag();

                    // Reuse the user's existing team, otherwise ask for a new team name first
                    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                    // Looks up the team owned by the signed-in user, whose id comes from the app's
                    // stored preferences.
                    apiInterface.getmyteamrequests(MyApp.userPreference.getUserId()).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            // Retrofit gives a null body for unsuccessful HTTP responses, and then
                            // the press ends with no message to the user.
                            if(response.body()==null) return;
                            try {
                                JSONObject jsonResObj = new JSONObject(response.body().toString());

                                // A missing or non-boolean status counts as false, which leads to
                                // the team-name dialog instead of an error.
                                boolean status= jsonResObj.optBoolean("status", false);
                                if(status)
                                {
                                    Log.e("status",""+status);
                                    // With a true status the "response" object is expected to be
                                    // present, since its team_id is read right away.
                                    JSONObject obj=jsonResObj.optJSONObject("response");

                                    String team_name=obj.optString("team_name");
                                    String team_id=obj.optString("team_id");
                                    sendteamrequest(team_id, position);

                                }
                                else
                                {
                                    Log.e("status1",""+status);
                                    // No existing team, so a name is collected first and the same
                                    // row position is carried into the dialog.
                                    opendialog(position);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            // Shows the throwable's toString text, such as the exception class and
                            // its message.
                            Toast.makeText(context, ""+t, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }


    /**
     * Shows a team-name dialog; once the server creates the team, the request goes to the musician
     * at this position under the new team id.
     */
    public void opendialog(final int position)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.musician_name_your_team_alert_view);

        Button savebtn=dialog.findViewById(R.id.saveBtn);
        final EditText teamNameEdt=dialog.findViewById(R.id.teamNameEdt);

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully empty name is rejected; a name of spaces passes and is sent as
                // typed.
                if(teamNameEdt.getText().toString().isEmpty())
                {
                    Toast.makeText(context, "Please enter Your Team Name", Toast.LENGTH_SHORT).show();
                }
                else {
                    String team_name=teamNameEdt.getText().toString();
                    String user_id=MyApp.userPreference.getUserId();
ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
                    // The team is created under the signed-in user, and the reply model's nested
                    // response carries the new team_id.
                    apiInterface.teamcreate(user_id,team_name).enqueue(new Callback<MusicianSongCreate>() {
                        @Override
                        public void onResponse(Call<MusicianSongCreate> call, Response<MusicianSongCreate> response) {
                            MusicianSongCreate Songscreate=response.body();
                            // A null body closes the dialog with no message, and no request is
                            // sent.
                            if(Songscreate==null)
                            {
                                dialog.dismiss();
                                return;
                            }
                            MusicianSongCreate.Response res=response.body().getResponse();
                            if(Songscreate.getStatus())
                            {
                                String team_id=res.getTeam_id();
                                Log.e("teamid",""+team_id);
                                sendteamrequest(team_id, position);


                            }
                            else
                            {
                                Toast.makeText(context, ""+res.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                            // The dialog is dismissed after any server response, success or not.
                            // On a network failure onFailure shows the error and the dialog stays
                            // open for another try.
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<MusicianSongCreate> call, Throwable t) {
                            Toast.makeText(context, ""+t, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });



        // With both set, the back key and outside taps cannot close the dialog; it closes only
        // through dismiss after a server reply.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();


    }
    /**
     * Sends a team request to the musician at the given row position, under team_id. Success
     * shows a confirmation dialog. A false status toasts the server's "response" text, and a
     * network failure toasts the throwable.
     */
    public void sendteamrequest(String team_id, final int position) {


ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The target musician is looked up by position when the call is made, so the list must
        // still hold that row.
        apiInterface.sendteamrequest(musiciandetail.get(position).getUserId(),team_id).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("position",""+position);
                // An unsuccessful HTTP reply has a null body and ends here without any feedback.
                if(response.body()==null) return;
                try {
                    JSONObject jsonResObj = new JSONObject(response.body().toString());
                    boolean status= jsonResObj.optBoolean("status", false);

                    if(status)
                    {
                        String message=jsonResObj.optString("response");
                        // Success always shows this fixed text, not the server's "response" text.
                        ShowNotification("your request has been sent successfully");
                    }
                    else
                    {
                        Toast.makeText(context, ""+jsonResObj.optString("response"), Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(context, ""+t, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a dialog titled "Alert!" with the given message and one OK button that cancels it.
     */
    public void ShowNotification( String message)
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("Alert!");
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

            }
        });
        alert.show();
    }


}
