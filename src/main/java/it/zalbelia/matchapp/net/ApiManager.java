/*
 * Declares an empty public class with no fields or methods.
 */
package it.zalbelia.matchapp.net;

public class ApiManager {

}
