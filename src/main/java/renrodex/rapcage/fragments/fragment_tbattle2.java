/*
 * Shows the other players of one Firebase room as a list in which each row has a challenge button
 * and an add-friend button, and keeps that list and the fragment's battle flags in step with the
 * database. onCreate reads room_name and user_name from the host activity's intent and attaches
 * three value listeners. The one on the Campeonato root fills participantes. The one on the Rooms
 * root rebuilds the user lists and the campeonato flag. The one on the room's Functions node sets
 * desafiando, batalha and listaativar, and listaativar decides whether the Rooms listener may
 * rebuild the list. Rows built by CustomAdapterF read Historico for stats and register one-shot
 * listeners on clicks that write the Challenge, Beat and Friends nodes.
 */
package renrodex.rapcage.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import renrodex.rapcage.Etc;
import renrodex.rapcage.R;
import renrodex.rapcage.info.Info;

import com.facebook.AccessToken;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

public class fragment_tbattle2 extends Fragment {
    /**
     * Reference to the Rooms root: the onCreate listener on it receives every room and picks out
     * room_name's child, and the rows use it to write Beat and read Historico.
     */
    private DatabaseReference functions = FirebaseDatabase.getInstance().getReference().child("Rooms");
    //GAMBIARRA
    Boolean travar;
    AdView mAdView;
    AdView mAdViewBott;
    /**
     * Kept in fields so that onDestroy can detach the same listener objects; BuscadorUm stays null
     * until the first row is built.
     */
    ValueEventListener mSendEventListnerCampeonato, mSendEventListnerFunctions, mSendEventListnerFunctionsF, mSendEventListnerBuscadorUm;
    /**
     * True while the room's Functions/Batalha is false or absent; the Rooms listener rebuilds the
     * user lists only while it is true, so the list freezes during a battle.
     */
    Boolean listaativar;
    private DatabaseReference myRef = FirebaseDatabase.getInstance().getReference();
    private DatabaseReference campeonatodb = FirebaseDatabase.getInstance().getReference().child("Campeonato");

    /**
     * desafiando marks a challenge sent from this screen and blocks further sends until the
     * Functions listener clears it; batalha decides whether getView loads the Historico stats.
     */
    Boolean desafiando, batalha;
    private Boolean campeonato;
    private String room_name, user_name;
    /**
     * Keys under the Campeonato root, used in championship mode to check that both players are
     * entrants.
     */
    ArrayList<String> participantes;
    /**
     * Users of the room other than the signed-in player, and the backing list of the adapter; each
     * entry is the String.valueOf of one user node, from which rows cut the name and picture URL.
     */
    ArrayList<String> list_of_users = new ArrayList<>();
    /**
     * Keys of the room's Users node, refilled on every Rooms update while listaativar is true.
     */
    ArrayList<String> list_of_ids = new ArrayList<>();
    /**
     * Every user node of the room, the signed-in player included, published through Info.
     */
    ArrayList<String> list_of_total_users = new ArrayList<>();
    /**
     * Points at Rooms/<room_name>/Functions, so it can only be built in onCreate after room_name
     * is read.
     */
    private DatabaseReference functionsFunctions;
    ListView lstUsers;


    private static final String TAG = "TBattleActivity";

    /**
     * Click guard for the challenge button: 0 when a click starts, 1 once a challenge is written
     * or the busy toast for a running battle is shown, and 2 once the other busy toast is shown.
     */
    int limiter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        participantes = new ArrayList<>();
        batalha = false;
        campeonato = false;
        desafiando = false;
        listaativar = true;
        //INFORMA O ROOM E NICK DO USUARIO/////////////////////////////////////////////
        room_name = getActivity().getIntent().getExtras().get("room_name").toString();
        user_name = getActivity().getIntent().getExtras().get("user_name").toString();
        functionsFunctions = FirebaseDatabase.getInstance().getReference().child("Rooms").child(room_name).child("Functions");
        ValueEventListener mSendEventListnerCampeonatoo = new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // When the Campeonato root is absent, participantes keeps its previous contents
                // instead of being cleared.
                if (dataSnapshot.getValue() != null) {
                    // The HashSet drops repeated keys, so participantes has no fixed order.
                    Set<String> set = new HashSet<String>();
                    Iterator i = dataSnapshot.getChildren().iterator();
                    while (i.hasNext()) {
                        DataSnapshot chat = (DataSnapshot) i.next();
                        set.add(chat.getKey());
                    }
                    participantes.clear();
                    participantes.addAll(set);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        campeonatodb.addValueEventListener(mSendEventListnerCampeonatoo);
        mSendEventListnerCampeonato = mSendEventListnerCampeonatoo;

        ValueEventListener mSendEventListnerFunctionss = new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The value is cast straight to boolean, so Campeonato must be stored as a
                // boolean; an absent value counts as false.
                if (dataSnapshot.child(room_name).child("Campeonato").getValue() != null) {
                    if ((boolean) dataSnapshot.child(room_name).child("Campeonato").getValue()) {
                        campeonato = true;
                    } else {
                        campeonato = false;
                    }
                } else {
                    campeonato = false;
                }
                // Only the campeonato flag above is updated on every change; the lists below are
                // rebuilt only outside a battle.
                if (listaativar) {
                    Set<String> set = new HashSet<String>();
                    Iterator i = dataSnapshot.child(room_name).child("Users").getChildren().iterator();

                    while (i.hasNext()) {

                        DataSnapshot chat = (DataSnapshot) i.next();

                        set.add(chat.getKey());

                    }
                    list_of_ids.clear();

                    list_of_ids.addAll(set);

                    Set<String> set2 = new HashSet<String>();
                    Set<String> set3 = new HashSet<String>();
                    for (int cx = 0; cx < list_of_ids.size(); cx++) {

                        // The signed-in id comes from the Facebook access token when there is one
                        // and from the Firebase user otherwise, so the player's own node must be
                        // keyed by the id of the provider that is active, or it is listed as an
                        // opponent.
                        if (AccessToken.getCurrentAccessToken() != null) {

                            if (!list_of_ids.get(cx).equals(AccessToken.getCurrentAccessToken().getUserId())) {

                                set2.add(String.valueOf(dataSnapshot.child(room_name).child("Users").child(list_of_ids.get(cx)).getValue()));

                            }

                        } else {
                            if (!list_of_ids.get(cx).equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {

                                set2.add(String.valueOf(dataSnapshot.child(room_name).child("Users").child(list_of_ids.get(cx)).getValue()));
                            }
                        }
                        // set3 takes every node, including the player's own, for
                        // list_of_total_users.
                        set3.add(String.valueOf(dataSnapshot.child(room_name).child("Users").child(list_of_ids.get(cx)).getValue()));
                    }

                    list_of_users.clear();

                    list_of_users.addAll(set2);

                    list_of_total_users.clear();

                    list_of_total_users.addAll(set3);

                    Info.setList_of_users(list_of_total_users);

                    // Without an activity the adapter has no context to inflate rows, so the list
                    // is emptied instead.
                    if (getActivity() != null) {
                        //CUSTOM ADAPTER
                        lstUsers.setAdapter(new CustomAdapterF(getActivity(), R.layout.customlayout, list_of_users));

                    } else {
                        lstUsers.setAdapter(null);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        functions.addValueEventListener(mSendEventListnerFunctionss);
        mSendEventListnerFunctions = mSendEventListnerFunctionss;
        ValueEventListener mSendEventListnerFunctionssF = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Example: with user_name Bia, a Challenge of
                // [Desafio][Recusado][Desafiado=Ana][Desafiador=Bia-] and Batalha false matches
                // this first test; the second test below resets the same flags whenever Batalha is
                // false, whatever the Challenge says.
                if (dataSnapshot.child("Batalha").getValue() != null && (dataSnapshot.child("Challenge").getValue()) != null) {
                    if ((!(boolean) dataSnapshot.child("Batalha").getValue() && (dataSnapshot.child("Challenge").getValue()).toString().contains("Recusado") && (dataSnapshot.child("Challenge").getValue()).toString().contains("[Desafiador=" + user_name + "-]"))) {

                        setDesafiando(false);
                        batalha = false;
                    }

                    if (!(boolean) dataSnapshot.child("Batalha").getValue()) {
                        setDesafiando(false);
                        batalha = false;
                    }
                    // When a battle starts, the ads are torn down and the rows are cleared;
                    // listaativar goes false below, so the Rooms listener does not refill the list
                    // until Batalha turns false.
                    if ((boolean) dataSnapshot.child("Batalha").getValue()) {
                        setDesafiando(false);
                        mAdViewBott.destroy();
                        mAdView.destroy();
                        list_of_users.clear();
                    }
                }

                // This part runs even when Challenge is absent, so listaativar follows Batalha
                // alone.
                if (dataSnapshot.child("Batalha").getValue() != null) {

                    if (!(boolean) dataSnapshot.child("Batalha").getValue()) {
                        listaativar = true;
                    } else {

                        listaativar = false;

                    }
                } else {

                    listaativar = true;

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        };
        // Attached last; all three registrations happen before any view exists, so onCreateView
        // must run before a listener callback touches lstUsers or the ad views.
        functionsFunctions.addValueEventListener(mSendEventListnerFunctionssF);
        mSendEventListnerFunctionsF = mSendEventListnerFunctionssF;

    }

    /**
     * This detaches the three listeners registered in onCreate and the rows' BuscadorUm listener,
     * so they stop writing into this fragment's fields.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSendEventListnerCampeonato != null) {
            campeonatodb.removeEventListener(mSendEventListnerCampeonato);
        }
        if (mSendEventListnerFunctions != null) {
            functions.removeEventListener(mSendEventListnerFunctions);
        }
        if (mSendEventListnerFunctionsF != null) {
            functionsFunctions.removeEventListener(mSendEventListnerFunctionsF);

        }
        if (mSendEventListnerBuscadorUm != null) {
            myRef.child("Rooms").child(room_name).child("BuscadorUm").removeEventListener(mSendEventListnerBuscadorUm);
        }
        // The ad views and the adapter were already released in onDestroyView; this repeats those
        // steps.
        mAdViewBott.destroy();
        mAdView.destroy();
        lstUsers.setAdapter(null);
        list_of_users.clear();

    }

    @Override
    public void onDestroyView() {
        // Leaving this view also finishes the host activity; requireNonNull throws if the fragment
        // is no longer attached.
        super.onDestroyView();
        mAdViewBott.destroy();
        mAdView.destroy();
        lstUsers.setAdapter(null);
        list_of_users.clear();
        Objects.requireNonNull(getActivity()).finish();

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_tbattle2, container, false);

        lstUsers = rootView.findViewById(R.id.lstUsers);
        mAdView = rootView.findViewById(R.id.adsView);
        // Each banner gets its own request, so the top and bottom ads load independently.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdViewBott = rootView.findViewById(R.id.adsViewbott);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdViewBott.loadAd(adRequest2);

        //GAMBIARRA
        travar = false;

        return rootView;

    }




    //CUSTOM ADAPTER
    class CustomAdapterF extends ArrayAdapter {

        /**
         * Backed by list_of_users; getView also reads list_of_users by position directly, so the
         * two must stay the same list.
         */
        public CustomAdapterF(@NonNull Context context, int resource, @NonNull ArrayList<String> objects) {
            super(context, resource, objects);


        }


        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each call also
            // attaches a new Historico listener.
            View v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.customlayout, null);
            TextView name = v.findViewById(R.id.member_name);
            final ImageView pic = v.findViewById(R.id.profile_pic);
            final TextView vitorias = v.findViewById(R.id.countvitorias);
            final TextView derrotas = v.findViewById(R.id.countderrotas);
            final String nm = list_of_users.get(position).substring(list_of_users.get(position).indexOf("Nome=") + 5, list_of_users.get(position).indexOf("}"));
            Button btnDesafiar = v.findViewById(R.id.btnDesafiar);

            Button btnAdicionar = v.findViewById(R.id.btnAdicionar);


            name.setText(nm);

            //CONTADOR DE VITÓRIAS e DERROTAS
            if (!batalha) {

                functions.child(room_name).child("Historico").addValueEventListener(new ValueEventListener() {
                    // The counters belong to this listener object, so each row counts from zero
                    // and each history entry is counted once.
                    int vitoria = 0;
                    int derrota = 0;
                    ArrayList<String> history = new ArrayList<>();

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                        if (dataSnapshot.getValue() != null) {

                            Set<String> set = new HashSet<String>();
                            Iterator i = dataSnapshot.getChildren().iterator();

                            while (i.hasNext()) {


                                DataSnapshot chat = (DataSnapshot) i.next();

                                set.add(chat.getKey());



                            }
                            // Child keys are gathered into a set and then looked up one by one in
                            // the same snapshot.
                            history.clear();
                            history.addAll(set);

                            for (int cx = 0; cx < history.size(); cx++) {

                                if (dataSnapshot.child(history.get(cx)).child("Vencedor").getValue() != null) {


                                    // Example for row Ana: an entry with Vencedor Ana adds a win;
                                    // an entry with Vencedor Bia whose X text contains Ana adds a
                                    // loss. X must exist on every entry that has a Vencedor that
                                    // is not this name.
                                    if (dataSnapshot.child(history.get(cx)).child("Vencedor").getValue().toString().equals(nm)) {
                                        vitoria++;
                                        // Text is set only when a count grows, so a row with no
                                        // wins keeps the text from the layout.
                                        vitorias.setText(Integer.toString(vitoria));
                                    } else if (!dataSnapshot.child(history.get(cx)).child("Vencedor").getValue().toString().equals(nm) && dataSnapshot.child(history.get(cx)).child("X").getValue().toString().contains(nm)) {
                                        derrota++;
                                        derrotas.setText(Integer.toString(derrota));
                                    }
                                }
                            }
                        }

                        // Removing itself after the first delivery makes this a single read of
                        // Historico.
                        functions.child(room_name).child("Historico").removeEventListener(this);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
            if (list_of_users.get(position).contains("https")) {
                Picasso.get().load(list_of_users.get(position).substring(list_of_users.get(position).indexOf("https"), list_of_users.get(position).indexOf(","))).fit().into(pic);
            }
            //BTN ADICIONAR
            btnAdicionar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One-shot read of every user: the first delivery is handled and the listener
                    // is then removed at the end.
                    myRef.child("Users").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                            if (snapshot.getValue() != null) {
                                for (DataSnapshot usuario : snapshot.getChildren()) {

                                    if (usuario.child("Nome").exists() && usuario.child("Nome").getValue() != null) {
                                        // The match is by display name, so every user whose Nome
                                        // equals the row's name gets a Friends entry.
                                        if ((usuario.child("Nome").getValue().toString().equals(list_of_users.get(position).substring(list_of_users.get(position).indexOf("Nome=") + 5, list_of_users.get(position).indexOf("}"))))) {


                                            if (AccessToken.getCurrentAccessToken() != null) {

                                                // The Friends entry is keyed by the friend's Nome
                                                // and holds the row's picture URL; this relies on
                                                // the row text containing https before its first
                                                // comma.
                                                myRef.child("Users").child(AccessToken.getCurrentAccessToken().getUserId()).child("Friends").child(usuario.child("Nome").getValue().toString()).setValue(list_of_users.get(position).substring(list_of_users.get(position).indexOf("https"), list_of_users.get(position).indexOf(",")));
                                            } else {
                                                myRef.child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Friends").child(usuario.child("Nome").getValue().toString()).setValue(list_of_users.get(position).substring(list_of_users.get(position).indexOf("https"), list_of_users.get(position).indexOf(",")));
                                            }
                                        }
                                    }
                                }
                            }

                            myRef.child("Users").removeEventListener(this);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            });


            // GAMBIARRA PRA VERIFICAR SE ESTA ESPERANDO VERSUS DE CAMPEONATO
            // One listener serves every row: the first getView adds it and onDestroy removes it.
            if (mSendEventListnerBuscadorUm == null)
            mSendEventListnerBuscadorUm = myRef.child("Rooms").child(room_name).child("BuscadorUm").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // BuscadorUm counts as present for any non-null value; its content is not
                    // read.
                    if (dataSnapshot.getValue() != null) {
                        // While BuscadorUm exists, travar blocks new challenges from every row.
                        travar = true;
                    } else {
                        travar = false;

                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            //BTN DESAFIAR
            btnDesafiar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Resetting to 0 lets the single callback below show the busy toast once per
                    // click.
                    setLimiter(0);

                    // addValueEventListener delivers the current value right away, and the removal
                    // at the end turns this into a one-time read of Functions for this click.
                    myRef.child("Rooms").child(room_name).child("Functions").addValueEventListener(new ValueEventListener() {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A send needs no pending challenge, no earlier action in this click,
                            // and no BuscadorUm lock.
                            if (!getDesafiando() && getLimiter() < 1 && !travar) {

                                // Both Batalha and CANCELANDO must exist; if either is missing,
                                // nothing is sent and no toast is shown.
                                if (dataSnapshot.child("Batalha").getValue() != null && dataSnapshot.child("CANCELANDO").getValue() != null) {
                                    if (!(boolean) dataSnapshot.child("Batalha").getValue() && !(boolean) dataSnapshot.child("CANCELANDO").getValue()) {
                                        if (!campeonato) {

                                            // Example: the row Ana clicked by Bia writes
                                            // [Desafio][Enviado][Desafiado=Ana][Desafiador=Bia-],
                                            // the format that the Functions listener in onCreate
                                            // matches for refusals.
                                            myRef.child("Rooms").child(room_name).child("Functions").child("Challenge").setValue("[Desafio][" + "Enviado" + "][Desafiado=" + list_of_users.get(position).substring(list_of_users.get(position).indexOf("Nome=") + 5, list_of_users.get(position).indexOf("}")) + "][Desafiador=" + user_name + "-]");

                                            // Beat is written through the Rooms reference and gets
                                            // its value from Etc.getBeaturl.
                                            functions.child(room_name).child("Beat").setValue(Etc.getBeaturl());
                                            setDesafiando(true);
                                            setLimiter(1);
                                        } else {
                                            // In championship mode both players must be keys under
                                            // Campeonato, compared ignoring case; only the
                                            // challenged name is trimmed.
                                            Boolean ChallengerC = false, DefensorC = false;
                                            for (int i = 0; i < participantes.size(); i++) {
                                                if (participantes.get(i).toLowerCase().equals(user_name.toLowerCase())) {
                                                    ChallengerC = true;
                                                }
                                                if (participantes.get(i).toLowerCase().equals(list_of_users.get(position).substring(list_of_users.get(position).indexOf("Nome=") + 5, list_of_users.get(position).indexOf("}")).trim().toLowerCase())) {
                                                    DefensorC = true;
                                                }

                                            }
                                            if (ChallengerC) {
                                                // Only the case where both players are entrants
                                                // sends; the other cases show the same toast.
                                                if (DefensorC) {
                                                    myRef.child("Rooms").child(room_name).child("Functions").child("Challenge").setValue("[Desafio][" + "Enviado" + "][Desafiado=" + list_of_users.get(position).substring(list_of_users.get(position).indexOf("Nome=") + 5, list_of_users.get(position).indexOf("}")) + "][Desafiador=" + user_name + "-]");

                                                    functions.child(room_name).child("Beat").setValue(Etc.getBeaturl());
                                                    setDesafiando(true);
                                                    setLimiter(1);
                                                } else {
                                                    Toast.makeText(getActivity(), "Aguarde os resultados.", Toast.LENGTH_SHORT).show();

                                                }
                                            } else {
                                                Toast.makeText(getActivity(), "Aguarde os resultados.", Toast.LENGTH_SHORT).show();
                                            }


                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "Aguarde a resposta do desafiado ou o fim da batalha.", Toast.LENGTH_SHORT).show();
                                        // Setting 1 here means the else branch below will not show
                                        // a second toast in this click.
                                        setLimiter(1);
                                    }
                                }

                            } else {
                                // Only a value of 0 shows this toast, and 2 records that it was
                                // shown.
                                if (getLimiter() == 0) {
                                    Toast.makeText(getActivity(), "Aguarde a resposta do desafiado ou o fim da batalha.", Toast.LENGTH_SHORT).show();
                                    setLimiter(2);
                                }



                            }
                            myRef.child("Rooms").child(room_name).child("Functions").removeEventListener(this);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });


                }

            });


            //RETORNA A VIEW INFLADA
            return v;
        }
    }

    /**
     * limiter and desafiando are read and written through these accessors from the row click
     * listeners.
     */
    public int getLimiter() {
        return limiter;
    }

    public void setLimiter(int limiter) {
        this.limiter = limiter;
    }

    public Boolean getDesafiando() {
        return desafiando;
    }

    public void setDesafiando(Boolean desafiando) {
        this.desafiando = desafiando;
    }
}
