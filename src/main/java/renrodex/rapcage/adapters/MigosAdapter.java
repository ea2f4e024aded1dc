/*
 * Fills the friends list. Each row shows the friend's name, an online or offline icon and a
 * picture loaded by Picasso. Tapping a row's popupOpen area opens a menu. One item only toasts.
 * Another enters the friend's battle room through TBattleActivity when a room is set. The third,
 * after a confirmation dialog, removes the friend from Users/<id>/Friends/<name> in Firebase. The
 * id is the Facebook user id when a Facebook token exists, and the Firebase uid otherwise.
 */
package renrodex.rapcage.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import renrodex.rapcage.R;
import renrodex.rapcage.activities.StatsActivity;
import renrodex.rapcage.activities.TBattleActivity;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MigosAdapter extends ArrayAdapter<StatsActivity.Migos>{

    /**
     * Root of the Firebase database; deletions build their path from here.
     */
    private DatabaseReference migosRef = FirebaseDatabase.getInstance().getReference();
    private Activity context;
    public List<StatsActivity.Migos> migos;

    /**
     * The same list is handed to ArrayAdapter and kept in migos, so both see the same items.
     */
    public MigosAdapter(@NonNull Activity context, List<StatsActivity.Migos> migos) {
        super(context, R.layout.migoslayout, migos);
        this.context = context;
        this.migos = migos;
    }

    /**
     * Reuses a recycled row when given one and rebinds every field and listener for the current
     * position.
     */
    @NonNull
    @Override
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {

        // Filled only when a new row is inflated; for recycled rows it is replaced by the holder
        // stored in the row's tag.
        ViewHolder holder = new ViewHolder();

        View rowView = view;

        if(rowView == null){
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflated with no parent, so the layout is not attached here; the ListView adds the
            // returned row itself.
            rowView = inflater.inflate(R.layout.migoslayout, null);
            holder.member_name = (TextView) rowView.findViewById(R.id.member_name);
            holder.profile_pic = (ImageView) rowView.findViewById(R.id.profile_pic);
            holder.status = (ImageView) rowView.findViewById(R.id.status);
            holder.popupOpen = (RelativeLayout) rowView.findViewById(R.id.popupOpen);

            // Stores the holder so later binds skip the findViewById lookups.
            rowView.setTag(holder);
        }

        holder = (ViewHolder) rowView.getTag();
        holder.member_name.setText(migos.get(position).getName());
        if (migos.get(position).getOnline()){
            holder.status.setImageResource(R.drawable.online);
        }else{
            holder.status.setImageResource(R.drawable.offline);
        }
        Picasso.get().load(migos.get(position).getImg()).into(holder.profile_pic);
        final View finalView = rowView;
        // Set again on every bind so a recycled row opens the menu for its current friend, not the
        // one it showed before.
        holder.popupOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopup(finalView, migos.get(position).getRoomName(), migos.get(position).getmyName(), migos.get(position).getmyImg(), migos.get(position).getName());
            }
        });


        return rowView;
    }

    public class ViewHolder{
        protected TextView member_name;
        protected ImageView profile_pic;
        protected ImageView status;
        protected RelativeLayout popupOpen;
    }

    /**
     * sala, myName and myImg go to the battle screen as extras; nomeMigo is the Friends child key
     * to delete.
     */
    public void showPopup(View v, final String sala, final String myName, final String myImg, final String nomeMigo){

        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_migos, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch(item.getItemId()){

                    case R.id.item4:

                        Toast.makeText(context, "Em Breve !!!", Toast.LENGTH_LONG).show();

                        return true;

                    case R.id.item5:

                        // A room name holding the literal text "null" marks a friend who is not
                        // online, so only then is the toast shown instead.
                        if (!sala.equals("null")){

                            Intent intent = new Intent(context, TBattleActivity.class);

                            intent.putExtra("room_name", sala);
                            intent.putExtra("user_name", myName);
                            intent.putExtra("profile_picture", myImg);

                            context.startActivity(intent);
                            // Closes the hosting activity after starting the battle, so Back does
                            // not return to this list.
                            context.finish();

                        }else{
                            Toast.makeText(context, "Ops !!! Seu amigo(a) precisa estar online.", Toast.LENGTH_LONG).show();
                        }
                        return true;

                    case R.id.item6:

                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Deletar Amigo")
                                .setMessage("Tem certeza que deseja deletar ?")
                                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Chooses which id names the user's node: the Facebook id
                                        // if logged in through Facebook, otherwise the Firebase
                                        // uid.
                                        if (AccessToken.getCurrentAccessToken() != null){

                                            migosRef.child("Users").child(AccessToken.getCurrentAccessToken().getUserId())
                                                    .child("Friends").child(nomeMigo).removeValue();

                                        }else{

                                            migosRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                                    .child("Friends").child(nomeMigo).removeValue();

                                        }

                                        // Shown as soon as removeValue is issued, not after the
                                        // database confirms the delete.
                                        Toast.makeText(context, "Deletado com Sucesso", Toast.LENGTH_LONG).show();

                                    }
                                })
                                .setNegativeButton("Não", null)
                                .show();

                        return true;

                }

                return onMenuItemClick(item);
            }
        });

        popup.show();

    }
}
