/*
 * Keeps one static list of user strings shared by every caller through its getter and setter.
 */
package renrodex.rapcage.info;

import java.util.ArrayList;

public class Info {

    private static ArrayList<String> list_of_users = new ArrayList<>();

    public static ArrayList<String> getList_of_users() {
        return list_of_users;
    }

    public static void setList_of_users(ArrayList<String> list_of_users) {
        // Swaps the shared reference, so lists fetched before this call no longer reflect later
        // changes.
        Info.list_of_users = list_of_users;
    }

}
