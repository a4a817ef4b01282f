/*
 * Declares one Retrofit GET of duas_list.json, resolved against the client's base URL into a
 * DuasModel.
 */
package com.jallavik.nooraniqaida.rabanaduas.callApi;

import com.jallavik.nooraniqaida.rabanaduas.DuasModel;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Endpoints of the duas API.
 */
public interface ApiInterface {
    @GET("duas_list.json")
    Call<DuasModel> getDuasList();
}
