package renrodex.rapcage.info;

import android.support.annotation.NonNull;

public class Person implements Comparable<Person>{

    private final String nome;//nome da person
    private final int points; //pontos
    private final int vitorias;
    private final int derrotas;
    private final String profilePic;


    public Person(String nome, int points, int vitorias, int derrotas, String profilePic){
        this.nome=nome;
        this.points=points;
        this.vitorias=vitorias;
        this.derrotas=derrotas;
        this.profilePic = profilePic;
    }

    public String nome(){return this.nome;}

    public int points(){return this.points;}

    public boolean equals(Object o){
        if (!(o instanceof Person)) return false;
        Person p = (Person) o;
        // Equal when nome and points match; vitorias, derrotas and profilePic are ignored.
        return p.nome.equals(this.nome) && p.points==this.points;
    }
    public String toString(){
        return "[N="+this.nome+"][P="+this.points+"][V= "+this.vitorias+"][D="+this.derrotas+"][PIC="+this.profilePic+"-]";
    }

    @Override
    public int compareTo(@NonNull Person o) {
        // Sorts ascending by points alone; Integer.compare avoids subtraction overflow. Ties
        // return 0 even when names differ, unlike equals.
        return Integer.compare(this.points, o.points);
    }
}
