/*
 * Fills the ranking list. Each row shows a player's name, wins, losses, place and picture. The
 * place label is taken from the row's position, so the list must already be sorted. The add-friend
 * button writes the player's picture URL to Users/<id>/Friends/<name>. The id is the Facebook user
 * id when a Facebook token exists, and the Firebase uid otherwise.
 */
package renrodex.rapcage.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import renrodex.rapcage.R;
import renrodex.rapcage.activities.StatsActivity;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RankAdapter extends ArrayAdapter<StatsActivity.Rank>{

    /**
     * Root of the Firebase database; friend writes build their path from here.
     */
    private DatabaseReference myRef = FirebaseDatabase.getInstance().getReference();
    private Activity context;
    public List<StatsActivity.Rank> rank;


    public RankAdapter(@NonNull Activity context, List<StatsActivity.Rank> rank) {
        super(context, R.layout.ranklayout, rank);
        this.context = context;
        this.rank = rank;
    }

    /**
     * Recycles rows like the other adapters and rebinds the texts, the button listener, the place
     * colour and the picture for each position.
     */
    @NonNull
    @Override
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        View rowView = view;

        if(rowView == null){
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.ranklayout, null);
            holder.member_name = (TextView) rowView.findViewById(R.id.member_name);
            holder.profile_pic = (ImageView) rowView.findViewById(R.id.profile_pic);
            holder.txtvitorias = (TextView) rowView.findViewById(R.id.txtvitorias);
            holder.txtderrotas = (TextView) rowView.findViewById(R.id.txtderrotas);
            holder.txtcolocado = (TextView) rowView.findViewById(R.id.txtcolocado);
            holder.addfriend = (Button) rowView.findViewById(R.id.addfriend);

            rowView.setTag(holder);

        }

        holder = (ViewHolder) rowView.getTag();
        holder.member_name.setText(rank.get(position).getName());
        // Integer.toString is needed because setText(int) would treat the count as a string
        // resource id.
        holder.txtvitorias.setText(Integer.toString(rank.get(position).getVitorias()));
        holder.txtderrotas.setText(Integer.toString(rank.get(position).getDerrotas()));

        // Rebound on every bind so a recycled row adds the player it now shows.
        holder.addfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The friend is keyed by name, so adding the same player twice overwrites one
                // entry, and two players with one name share it.
                if (AccessToken.getCurrentAccessToken() != null){
                    myRef.child("Users").child(AccessToken.getCurrentAccessToken().getUserId())
                    .child("Friends").child(rank.get(position).getName()).setValue(rank.get(position).getImg());
                }else{
                    myRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("Friends").child(rank.get(position).getName()).setValue(rank.get(position).getImg());
                }

            }
        });

        // Positions 0, 1 and 2 each get their own colour and the rest are white; the label is
        // position+1, so position 4 reads "5º".
        if (position == 0){         //APLICANDO OS RANKINGS

            holder.txtcolocado.setTextColor(Color.parseColor("#ffd11a"));
            holder.txtcolocado.setText("1º");

        }else if (position == 1){

            holder.txtcolocado.setTextColor(Color.parseColor("#bfbfbf"));
            holder.txtcolocado.setText((position+1)+"º");

        }else if (position == 2){

            holder.txtcolocado.setTextColor(Color.parseColor("#e67300"));
            holder.txtcolocado.setText((position+1)+"º");

        }else if (position > 2){

            holder.txtcolocado.setTextColor(Color.parseColor("#FFFFFF"));
            holder.txtcolocado.setText((position+1)+"º");
        }


        Picasso.get().load(rank.get(position).getImg()).into(holder.profile_pic);


        return rowView;
    }

    /**
     * Caches the row's views; only the fields assigned in getView are used.
     */
    public class ViewHolder{
        protected TextView member_name;
        protected Button btnverPerfil;
        protected Button btnAdicionar;
        protected ImageView profile_pic;
        protected TextView txtvitorias;
        protected TextView txtderrotas;
        protected TextView txtcolocado;
        protected Button addfriend;

    }
}
