/*
 * Fills the room list. Each row shows a room's name and its online count. Tapping a row opens
 * TBattleActivity with the room name, plus the user name and picture URL read from Etc. The list
 * stays open underneath, since the activity is not finished.
 */
package renrodex.rapcage.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import renrodex.rapcage.Etc;
import renrodex.rapcage.R;
import renrodex.rapcage.activities.StatsActivity;
import renrodex.rapcage.activities.TBattleActivity;

import java.util.List;

public class SalasAdapter extends ArrayAdapter<StatsActivity.Salas>{

    private Activity context;
    public List<StatsActivity.Salas> salas;

    /**
     * The list is passed to ArrayAdapter and also kept in salas for getView and the click handler.
     */
    public SalasAdapter(@NonNull Activity context, List<StatsActivity.Salas> salas) {
        super(context, R.layout.salaslayout,  salas);

        this.context = context;
        this.salas = salas;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {

        // Used only when a new row is inflated; recycled rows take the holder from their tag.
        ViewHolder holder = new ViewHolder();

        View rowView = view;

        if(rowView == null){
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.salaslayout, null);
            holder.room_name = (TextView) rowView.findViewById(R.id.room_name);
            holder.txtOnline = (TextView) rowView.findViewById(R.id.txtOnline);

            rowView.setTag(holder);
        }

        holder = (ViewHolder) rowView.getTag();

        holder.room_name.setText(salas.get(position).getName());
        // Converted to text because setText(int) would look the count up as a resource id.
        holder.txtOnline.setText(Integer.toString(salas.get(position).getOnline()));

        // Rebound on every bind so a recycled row opens the room it currently shows.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, TBattleActivity.class);

                intent.putExtra("room_name", salas.get(position).getName());
                intent.putExtra("user_name", Etc.getUsername());
                intent.putExtra("profile_picture", Etc.getUrlpic());

                context.startActivity(intent);

            }
        });

        return rowView;
    }

    public class ViewHolder{
        protected TextView room_name;
        protected TextView txtOnline;
    }


}
