/*
 * Turns a leaderboard server's JSON answer into plain objects. The constructor reads four optional
 * parts, and each nested class reads its own fields the same way. players builds the RankedPlayer
 * arrays for both the top level and Scores. A JSON error anywhere in a nested part is thrown up to
 * this constructor, which swallows it, so parts read before the error stay set and the later ones
 * stay null.
 */
package com.dalrerio.bunnix;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A leaderboard server answer. Each part stays null when its key is missing or JSON null, as in
 * DataDataClass.
 */
class responseDataClass {

    public DataDataClass data;
    public UserProfile userprofile;
    public Scores scores;
    public RankedPlayer[] rankedPlayers;

    public responseDataClass(JSONObject jsnObj) {
        // Keys are read in this order, so an error in scores leaves data and userprofile filled
        // but rankedPlayers null.
        try{

            if(!jsnObj.isNull("data")){
                data = new DataDataClass(jsnObj.getJSONObject("data"));
            }

            if(!jsnObj.isNull("userprofile")){
                userprofile = new UserProfile(jsnObj.getJSONObject("userprofile"));
            }

            if(!jsnObj.isNull("scores")){
                scores = new Scores(jsnObj.getJSONObject("scores"));
            }

            if(!jsnObj.isNull("rankedPlayers")){
                rankedPlayers = players(jsnObj.getJSONArray("rankedPlayers"));
            }
        }
        catch(Exception e){

        }
    }

    /**
     * One entry that fails throws for the whole array, so no partly filled array is returned. An
     * empty JSON array gives an empty array, not null.
     */
    private static RankedPlayer[] players(JSONArray array) throws Exception {
        RankedPlayer[] players = new RankedPlayer[array.length()];
        for (int i = 0; i < players.length; i++) {
            players[i] = new RankedPlayer(array.getJSONObject(i));
        }
        return players;
    }

    static class UserProfile {

        public String userName;
        public String[] email;

        UserProfile(JSONObject jsnObj) throws Exception {
            if(!jsnObj.isNull("userName")){
                userName = jsnObj.getString("userName");
            }

            // The email entry is a JSON array of strings, copied in order.
            if(!jsnObj.isNull("email")){
                JSONArray emails = jsnObj.getJSONArray("email");
                email = new String[emails.length()];
                for (int i = 0; i < email.length; i++) {
                    email[i] = emails.getString(i);
                }
            }
        }
    }

    static class Scores {

        public String globalrank;
        public String hrsrank;
        public RankedPlayer[] top24hrsPlayers;

        Scores(JSONObject jsnObj) throws Exception {
            if(!jsnObj.isNull("globalrank")){
                globalrank = jsnObj.getString("globalrank");
            }

            if(!jsnObj.isNull("hrsrank")){
                hrsrank = jsnObj.getString("hrsrank");
            }

            if(!jsnObj.isNull("top24hrsPlayers")){
                top24hrsPlayers = players(jsnObj.getJSONArray("top24hrsPlayers"));
            }
        }
    }

    static class RankedPlayer {

        public int rank;
        public String userName;
        public String score;

        RankedPlayer(JSONObject jsnObj) throws Exception {
            // rank has no null check, so a missing or non-numeric rank throws and stops the
            // response at this point.
            rank = jsnObj.getInt("rank");

            if(!jsnObj.isNull("userName")){
                userName = jsnObj.getString("userName");
            }

            if(!jsnObj.isNull("score")){
                score = jsnObj.getString("score");
            }
        }
    }
}
