package renrodex.rapcage.info;

import android.support.annotation.NonNull;

public class Person implements Comparable<Person>{

    private final String rank;//nome da person
    private final int points; //pontos
    private final int vitorias;
    private final int derrotas;
    private final String profilePic;


    public Person(String rank, int points, int vitorias, int derrotas, String profilePic){
        this.rank=rank;
        this.points=points;
        this.vitorias=vitorias;
        this.derrotas=derrotas;
        this.profilePic = profilePic;
    }

    public String rank(){return this.rank;}

    public int points(){return this.points;}

    public boolean equals(Object o){
        if (!(o instanceof Person)) return false;
        Person p = (Person) o;
        // Equal when rank and points match; vitorias, derrotas and profilePic are ignored.
        return p.rank.equals(this.rank) && p.points==this.points;
    }
    public String toString(){
        return "[N="+this.rank+"][P="+this.points+"][V= "+this.vitorias+"][D="+this.derrotas+"][PIC="+this.profilePic+"-]";
    }

    @Override
    public int compareTo(@NonNull Person o) {
        // Sorts ascending by points alone; Integer.compare avoids subtraction overflow. Ties
        // return 0 even when ranks differ, unlike equals.
        return Integer.compare(this.points, o.points);
    }
}
