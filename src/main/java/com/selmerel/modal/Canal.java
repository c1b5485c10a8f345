/*
 * Holds id, titulo, topico, url and the ativo and fixo flags, set only by the constructor; Gson
 * reads these private fields directly when it writes a channel as JSON.
 */
package com.selmerel.modal;

/**
 * One of the app's channels, as AplicationID lists them.
 */
public class Canal {
    private String id;
    private String titulo;
    private String topico;
    private boolean ativo;
    private boolean fixo;
    private String url;

    public Canal(String id, String titulo, String topico, boolean ativo, boolean fixo, String url) {
        this.id = id;
        this.titulo = titulo;
        this.topico = topico;
        this.ativo = ativo;
        this.fixo = fixo;
        this.url = url;
    }
}
