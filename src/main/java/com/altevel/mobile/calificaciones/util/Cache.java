/*
 * Single process-wide holder for the last grades response, the chosen Calificacion, login data,
 * the demo flag and a first-time password flag. It is Serializable so that BaseActivity can put
 * the whole instance into the saved-state Bundle. When an activity is recreated, the restored copy
 * is swapped back in through remplazarCache, and getInstance returns that copy from then on.
 */
package com.altevel.mobile.calificaciones.util;

import com.altevel.restful.msg.Calificacion;
import com.altevel.restful.msg.RespuestaCalificaciones;

import java.io.Serializable;

/**
 * Clase singleton que posibilita una cache accesible tanto dentro como fuera
 * de las actividades (para caso de destrucción y posterior rearranque).
 *
 */
public final class Cache implements Serializable {

    private static final long serialVersionUID = 1L;
    private RespuestaCalificaciones datosCalificaciones;
    private Calificacion escogido;
    private String userName;
    private String password;
    private boolean isDemo;
    /**
     * Starts true for a new instance; a restored instance keeps whatever value was serialized.
     */
    private boolean PwdPrimVez = true;

    /**
     * Created eagerly when the class loads, so getInstance returns non-null unless remplazarCache
     * is given null.
     */
    private static Cache instance = new Cache();

    private Cache() {
    }

    public static Cache getInstance() {
        return instance;
    }

    /**
     * Replaces the shared instance outright; references obtained earlier from getInstance keep
     * pointing at the old object.
     */
    public static void remplazarCache(Cache cache) {
        instance = cache;
    }

    public void setEscogido(Calificacion escogido) {
        this.escogido = escogido;
    }

    public Calificacion getEscogido() {
        return escogido;
    }

    public RespuestaCalificaciones getDatosCalificaciones() {
        return datosCalificaciones;
    }


    public void setDatosCalificaciones(RespuestaCalificaciones datosCalificaciones) {
        this.datosCalificaciones = datosCalificaciones;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isDemo() {
        return isDemo;
    }

    public void setDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    public void setPwdPrimVez(boolean PwdPrimVez) {
        this.PwdPrimVez = PwdPrimVez;
    }

    public boolean isPwdPrimVez() {
        return this.PwdPrimVez;
    }
}
