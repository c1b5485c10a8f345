/*
 * Profile record that Gson turns to and from JSON by field name, so each field's name is also its
 * key in the cached text, and a renamed field no longer matches text cached before. A key missing
 * from the JSON leaves its String field null and notificacao false.
 */
package com.selmerel.modal;

/**
 * The signed-in user's profile, cached as JSON by Gson under "Preferencias.PREF_KEY_PERFIL".
 */
public class User {
    private String id;
    private String nome;
    private String cpf;
    private String rua;
    private String numero;
    private String bairro;
    private String cidade;
    private String telefone;
    private String email;
    /**
     * As a primitive it is always written by Gson, even when false, so JSON written from a User
     * always carries a notificacao key.
     */
    private boolean notificacao;
    private String url_photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setRua(String rua) {
        this.rua = rua;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNotificacao(boolean notificacao) {
        this.notificacao = notificacao;
    }

    public String getUrl_photo() {
        return url_photo;
    }

    public void setUrl_photo(String url_photo) {
        this.url_photo = url_photo;
    }
}
