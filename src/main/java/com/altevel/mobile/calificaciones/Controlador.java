/*
 * Obtains a student's grades as a RespuestaCalificaciones. The JSON comes either from the server
 * through RestClient, using protocol, host, port, URI and certificate settings read from string
 * resources, or from a bundled demo string. Either source then goes through the same parsing.
 * Malformed JSON and negative server error codes both surface as SGMException.
 */
package com.altevel.mobile.calificaciones;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.altevel.mobile.App;
import com.altevel.mobile.system.SGMException;
import com.altevel.mobile.target.uza.R;
import com.altevel.restful.msg.RespuestaCalificaciones;

import org.json.JSONException;
import org.json.JSONObject;

public class Controlador 
{

	/**
	 * isDemo skips the network entirely, so no credentials or connection are needed in that mode.
	 */
	public static RespuestaCalificaciones recuperarDatos(String username, String password, String appVer, boolean isDemo) 
		throws SGMException
	{
		Context app = App.getContext();

		String jsonString;
		if (!isDemo) 
		{
			// The port resource goes through Integer.valueOf, so a non-numeric value throws an
			// unchecked NumberFormatException rather than an SGMException. Certificate trust is on
			// only when the trustCert resource is exactly "true".
			jsonString = RestClient.connect(
					app.getString(R.string.protocol),
					app.getString(R.string.host),
					Integer.valueOf(app.getString(R.string.port)),
					app.getString(R.string.uri),
					username, 
					password,
					appVer,
					"true".equals(app.getString(R.string.trustCert))
			);
		} 
		else
		{
			jsonString = App.getContext().getString(R.string.demodata);
		}

		return parseResultados(jsonString);
	}

	/**
	 * Para hacer el parsing de todos los datos de las
	 * calificaciones
	 * @param jsonString El formato de la respuesta del servidor
	 */
	private static RespuestaCalificaciones parseResultados(String jsonString) throws SGMException 
	{		
		Gson gson = new GsonBuilder().create();

		try 
		{
			// Building a JSONObject first checks the syntax: malformed text raises JSONException,
			// which is logged and rethrown as SGMException with the error_parser message. Gson
			// then maps the re-serialized object.
			JSONObject jsonObject = new JSONObject(jsonString);
			RespuestaCalificaciones exps = gson.fromJson(jsonObject.toString(),RespuestaCalificaciones.class);

			// A negative error code means the server reported a failure, and its message becomes
			// the exception text. Zero or positive codes return the data.
			if (exps.getError() < 0)
			{
				throw new SGMException(exps.getMsgError());
			}
			return exps;
		} 
		catch (JSONException e) 
		{	
			Log.e("SIGMA", "JSON", e);
			throw new SGMException(R.string.error_parser, e);
		}	
	}
}
