/*
 * Builds the fixed per-build setup the app reads at run time: content channels with labels from
 * string resources, the coverage area, the messaging topic names, a map position and a few feature
 * flags. getCity assembles these into a Server, whose getters and setters simply hold them, and
 * City pairs a city name with the uf string. Nothing is cached: every getCity call builds new
 * lists and a new Server and reads the resources again, so setter changes on one result never
 * reach the next call.
 */
package com.selmerel.extras;

import android.content.Context;

import com.selmerel.R;
import com.selmerel.modal.Canal;

import java.util.ArrayList;
import java.util.List;

public class AplicationID {


    /**
     * Needs a Context only to resolve the four channel labels. With the values built here,
     * getFeed_notification returns the feed topic string, getClub_notification returns null and
     * getClub returns false, so callers that check getClub skip the club topic.
     */
    public static Server getCity(Context context){

//canais: noticias, parceiros, carteira, manifestacao
        List<Canal> array_canais = new ArrayList<Canal>();
        // Channels go in this order, manifestacao first and carteira last; each Canal gets its id,
        // the resolved label, the same id again, two false values and null.
        array_canais.add(new Canal("manifestacao",context.getResources().getString(R.string.canal_manifestar),"manifestacao", false,false,null));
        array_canais.add(new Canal("noticias",context.getResources().getString(R.string.canal_noticias),"noticias", false,false,null));
        array_canais.add(new Canal("parceiros",context.getResources().getString(R.string.canal_parceiros),"parceiros", false,false,null));
        array_canais.add(new Canal("carteira",context.getResources().getString(R.string.canal_carteira),"carteira", false,false,null));

        List<City> cobertura = new ArrayList<City>();
        cobertura.add(new City("Catanduva","São Paulo"));



        // Arguments follow the constructor's order, not the field order: id, channels, feed topic,
        // club topic (null), latitude -21.1348236, longitude -48.9725342, coverage, isClub false,
        // isLoginClub false, message null, isPublicidade true.
        return new Server(
                "acecatanduva",
                array_canais,
                "acecatanduva_feed_android",
                null,
                -21.1348236,
                -48.9725342,
                cobertura,
                false,
                false,
                null,
                true);

    }

    /**
     * Mutable holder for one build's setup; the flags are boxed Boolean, so a flag set to null
     * reads back as null rather than false.
     */
    public static class Server {
        private String id;
        private String feed_notification;
        private String club_notification;
        private double lat;
        private double lng;
        private List<City> cobertura;
        private List<Canal> array_canais;
        private Boolean isClub;
        private Boolean isLoginClub;
        private String message;
        private Boolean isPublicidade;

        /**
         * Stores each argument as given, keeping the passed list objects themselves, so later
         * changes to those lists show through getArray_canais and getCobertura.
         */
        public Server(String id, List<Canal> array_canais, String feed_notification, String club_notification, double lat, double lng, List<City> cobertura, Boolean isClub, Boolean isLoginClub, String message, Boolean isPublicidade) {
            this.id = id;
            this.array_canais = array_canais;
            this.feed_notification = feed_notification;
            this.club_notification = club_notification;
            this.lat = lat;
            this.lng = lng;
            this.cobertura = cobertura;
            this.isClub = isClub;
            this.isLoginClub = isLoginClub;
            this.message = message;
            this.isPublicidade = isPublicidade;
        }

        public List<Canal> getArray_canais() {
            return array_canais;
        }

        public void setArray_canais(List<Canal> array_canais) {
            this.array_canais = array_canais;
        }

        public Boolean getPublicidade() {
            return isPublicidade;
        }

        public void setPublicidade(Boolean publicidade) {
            isPublicidade = publicidade;
        }

        public String getClub_notification() {
            return club_notification;
        }

        public void setClub_notification(String club_notification) {
            this.club_notification = club_notification;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Boolean getClub() {
            return isClub;
        }

        public void setClub(Boolean clube) {
            isClub = clube;
        }

        public Boolean getLoginClub() {
            return isLoginClub;
        }

        public void setLoginClub(Boolean loginClub) {
            isLoginClub = loginClub;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFeed_notification() {
            return feed_notification;
        }

        public void setFeed_notification(String feed_notification) {
            this.feed_notification = feed_notification;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public List<City> getCobertura() {
            return cobertura;
        }

        public void setCobertura(List<City> cobertura) {
            this.cobertura = cobertura;
        }
    }

    /**
     * Name pair held in Server's coverage list; the constructor stores both strings as given.
     */
    public static class City{
        private String city;
        private String uf;

        public City(String city, String uf) {
            this.city = city;
            this.uf = uf;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }
    }
}
