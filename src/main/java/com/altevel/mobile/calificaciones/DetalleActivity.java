/*
 * Shows the full detail of the grade the user picked. The grade and the student data are read from
 * Cache, which must be filled before this screen starts. The screen shows the student name, the
 * grade fields, a colored grade badge and, for provisional grades, the review date, hour and
 * place. The options menu opens the About dialog or closes the screen with a result code. If the
 * dialog is open during a configuration change, the retained-object map reopens it. After a
 * restore from saved state, the boolean in the Bundle reopens it.
 */
package com.altevel.mobile.calificaciones;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.altevel.mobile.App;
import com.altevel.mobile.calificaciones.util.Cache;
import com.altevel.mobile.calificaciones.util.Constantes;
import com.altevel.mobile.core.BaseActivity;
import com.altevel.mobile.target.uza.R;
import com.altevel.restful.msg.Calificacion;

import java.text.DecimalFormat;
import java.util.HashMap;

public class DetalleActivity extends BaseActivity
{

    /** Para identificar esta actividad */
    public static final int ACTIVITY_ID = 1;
    /**
     * Handed to setResult when the exit menu item is chosen, so the calling activity can see that
     * the user chose to close.
     */
    private static final int CLOSE_REQUEST = 1;

    /** Codigo de resultado que se devuelve al cerrar la aplicacion */
    public static int getCloseRequest ()
    {
	return CLOSE_REQUEST;
    }

    /**
     * Bundle key for whether the About dialog was visible when state was saved.
     */
    static final String KEY_ABOUT = "ShowingAbout";
    /**
     * Always two decimals: 7.5 becomes "7.50" and 0.456 becomes "0.46". Separators follow the
     * default locale.
     */
    DecimalFormat df = new DecimalFormat ("#0.00");

    private AboutDialog aDialog = null;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	  	
    	// Must come before setContentView, or requesting the feature throws.
    	requestWindowFeature (Window.FEATURE_NO_TITLE);    	
    	setContentView (R.layout.detalle);
    	
    	// Needs Cache to hold both the grade data and the chosen grade. Otherwise the lookups
    	// inside throw NullPointerException.
    	mostrarDatos ();
    	
    	// Holds the map from onRetainNonConfigurationInstance after a configuration change. It is
    	// null on a fresh start or when that method returned the superclass value.
    	HashMap<String, Object> retainedObjects = (HashMap<String, Object>) getLastNonConfigurationInstance ();
    	// A new dialog is built each time because the previous one was dismissed before the old
    	// instance went away.
    	aDialog = new AboutDialog (this);

    	// The retained map takes precedence. The Bundle flag covers restores where nothing was
    	// retained, such as after the process was killed.
    	if (retainedObjects != null && "showing".equals (retainedObjects.get ("aboutDialog")))
    	{
    	    if (!aDialog.isShowing ())
    	    {
    		aDialog.show ();
    	    }
    	}
    	else
    	    if (savedInstanceState != null && savedInstanceState.getBoolean (KEY_ABOUT))
    	    {
    		aDialog.show ();
    	    }
    }

    @Override
    protected void updateLanguage ()
    {
	// Only an open dialog is refreshed; a closed one builds its texts when it is next shown.
	if (aDialog != null && aDialog.isShowing ())
	{
	    aDialog.updateLanguage ();
	}
	
	((TextView)findViewById (R.id.tituloAplicacion)).setText(R.string.app_name);
	
	((TextView)findViewById (R.id.textoCalificacion)).setText(R.string.calificacion);
	
	((TextView)findViewById (R.id.textoNota)).setText(R.string.nota);
	
	((TextView)findViewById (R.id.textoFechaCalificacion)).setText(R.string.fecha_calificacion);

	((TextView)findViewById (R.id.textoFechaRevision)).setText(R.string.fecha_revision);
    
	((TextView)findViewById (R.id.textoHoraRevision)).setText(R.string.hora_revision);
    
	((TextView)findViewById (R.id.textoLugarRevision)).setText(R.string.lugar_revision);
	
	((TextView)findViewById (R.id.tAno)).setText(R.string.anyo);
	
	((TextView)findViewById (R.id.tConvocatoria)).setText(R.string.convocatoria);
	
	((TextView)findViewById (R.id.tCreditos)).setText(R.string.creditos);
	
	((TextView)findViewById (R.id.tTipoAsignatura)).setText(R.string.tipo_asignatura);
    }

    @Override
    protected void onSaveInstanceState (Bundle outState)
    {
	super.onSaveInstanceState (outState);

	// Writes false explicitly, so a later restore never reopens a dialog that had been closed.
	if (aDialog != null && aDialog.isShowing ())
	{
	    outState.putBoolean (KEY_ABOUT, true);
	}
	else
	{
	    outState.putBoolean (KEY_ABOUT, false);
	}
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
	MenuInflater inflater = new MenuInflater (DetalleActivity.this);
	inflater.inflate (R.menu.menu_detalle, menu);
	return true;
    }

    @Override
    public Object onRetainNonConfigurationInstance ()
    {
	final HashMap<String, Object> map = new HashMap<String, Object> (2);

	Object ret = map;

	// The dialog is dismissed so its window does not outlive this instance. The flag tells the
	// next instance to show it again.
	if (aDialog != null && aDialog.isShowing ())
	{
	    aDialog.dismiss ();
	    map.put ("aboutDialog", "showing");
	}

	// When nothing needs keeping, the superclass value is returned instead, and the next onCreate
	// falls back to the Bundle.
	if (map.isEmpty ())
	{
	    ret = super.onRetainNonConfigurationInstance ();
	}

	return ret;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
	// Returns true for every item, including ids not handled here.
	switch (item.getItemId ())
	{
	    case R.id.AcercaDe:
	    {
		aDialog.show ();
		break;
	    }
	    case R.id.mainSalir:
	    {
		setResult (getCloseRequest ());
		finish ();
		break;
	    }
	}
	return true;
    }
	
	/**
	 * Para mostrar los datos que nos pasan
	 */
	private void mostrarDatos()
	{		
		
		// When alumno is null, the header shows a fixed placeholder name instead.
		datos = Cache.getInstance().getDatosCalificaciones(); 

		TextView headerText = (TextView)findViewById(R.id.nombreAlumno);

		if (datos.getAlumno() == null) 
		{
			headerText.setText("Apellido1 Apellido2, Nombre");
		} 
		else 
		{
			headerText.setText(
					datos.getAlumno().getApellido1() + " " + datos.getAlumno().getApellido2() + ", " + datos.getAlumno().getNombre()
					);
		}

		Calificacion cal = Cache.getInstance().getEscogido();
		((TextView)findViewById(R.id.anno)).setText(cal.getAnoAcademico());
		((TextView)findViewById(R.id.asignatura)).setText(cal.getAsignatura());
		((TextView)findViewById(R.id.calificacion)).setText(cal.getCalificacion());
		((TextView)findViewById(R.id.nota)).setText(df.format(cal.getNota()));
		((TextView)findViewById(R.id.fechaCalificacion)).setText(DateFormat.format(Constantes.DATE_PATTERN, cal.getTime()));
		((TextView)findViewById(R.id.convocatoria)).setText(cal.getConvocatoria());
		((TextView)findViewById(R.id.creditos)).setText(String.valueOf(cal.getCreditos()));
		((TextView)findViewById(R.id.tipoAsignatura)).setText(cal.getTipoAsignatura());
	
		// Mostramos la nota
		((TextView)findViewById(R.id.Nota)).setText(cal.getCodCalificacion());
			
		// Ponemos el background apropiadamente a la nota
		if (!cal.isSuperada())
		{
			// There are three badge cases. A passed grade gets nota_ok. A failed grade where the
			// exam was taken gets nota_ko. Otherwise the badge is nota_np, and the code may be
			// hidden.
			if (cal.isPresentaExamen())
			{
				((TextView)findViewById(R.id.Nota)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nota_ko));
			}
			else 
			{
				TextView tv = (TextView)findViewById(R.id.Nota);
				
				tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.nota_np));
				// Only the exact resource text "true" hides the code behind "*".
				if (getString(R.string.hideCalification).equals("true"))
				{
					tv.setText("*");
				}
			}
		}
		else 
		{
			((TextView)findViewById(R.id.Nota)).setBackgroundDrawable(getResources().getDrawable(R.drawable.nota_ok));
		}
		
		// Si es revisión mostraremos los datos de la revisión (si existen)
		if (cal.isProvisional())
		{
			// This code only ever makes the section visible. For non-provisional grades, the
			// visibility set in the layout applies.
			findViewById(R.id.layoutNotaProvisional).setVisibility(View.VISIBLE);
			
			// A date of zero or less counts as unset and shows the SinInformar text.
			if (cal.getFechaRevision()>0)
			{
				((TextView)findViewById(R.id.fechaRevision)).setText(
						DateFormat.format(
								Constantes.DATE_PATTERN, 
								cal.getFechaRevision()
						)
				);
			}
			else 
			{
				((TextView)findViewById(R.id.fechaRevision)).setText(App.getContext().getString(R.string.SinInformar));
			}
			
			// Null, empty and whitespace-only hours such as "  " all count as missing.
			if (cal.getHoraRevision() != null && !"".equals(cal.getHoraRevision().trim()))
			{
				((TextView)findViewById(R.id.horaRevision)).setText(cal.getHoraRevision());
			}
			else 
			{
				((TextView)findViewById(R.id.horaRevision)).setText(App.getContext().getString(R.string.SinInformar));
			}
			
			// Same rule as the hour: null or blank places show SinInformar.
			if (cal.getLugarRevision() != null && !"".equals(cal.getLugarRevision().trim()))
			{
				((TextView)findViewById(R.id.lugarRevision)).setText(cal.getLugarRevision());
			}
			else 
			{
				((TextView)findViewById(R.id.lugarRevision)).setText(App.getContext().getString(R.string.SinInformar));
			}
			
		}
		
	}
   

	
	
}
