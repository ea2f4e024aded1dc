// Stand-in for the Firebase Realtime Database SDK: an error; this stand-in never reports one.
package com.google.firebase.database;

public class DatabaseError {
}
