/*
 * Shows the About dialog: it drops the title bar, fills the layout with the installed version name
 * and turns two text views into clickable links. The version comes from the package manager for
 * the app's own package, and an empty version is shown if that lookup fails. updateLanguage
 * re-applies the localized name, edition and visit texts so a language change can refresh the open
 * dialog.
 */
package com.altevel.mobile.calificaciones;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.altevel.mobile.core.BaseDialog;
import com.altevel.mobile.target.uza.R;

public class AboutDialog extends BaseDialog
{

    private static final String TAG = "";

    public AboutDialog (Context context)
    {
	super (context);
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
	super.onCreate (savedInstanceState);

	// The window feature must be requested before setContentView; requesting it after content is
	// added throws an AndroidRuntimeException.
	getWindow ().requestFeature (Window.FEATURE_NO_TITLE);
	setContentView (R.layout.about);

	// Stays empty when the lookup below fails, so the version view is left blank.
	String appVer = "";
	try
	{
	    // Flags 0 asks for the basic PackageInfo only, which already holds versionName.
	    appVer = getContext ()
		    .getPackageManager ()
		    .getPackageInfo (getContext ().getPackageName (), 0).versionName;
	}
	catch (PackageManager.NameNotFoundException e)
	{ // No deberia tener excepcion
	    Log.e (TAG, e.getMessage ());
	    e.printStackTrace ();
	}

	((TextView)findViewById (R.id.textAppVer)).setText (appVer);

	// Crear los enlaces Web
	TextView tv = (TextView)findViewById (R.id.URLuniversidad);
	// Linkify.ALL links web URLs, email addresses, phone numbers and map addresses found in the
	// text.
	Linkify.addLinks (tv, Linkify.ALL);

	tv = (TextView)findViewById (R.id.URLsigma);
	Linkify.addLinks (tv, Linkify.ALL);
    }

    @Override
    protected void updateLanguage ()
    {
	((TextView)findViewById (R.id.textAppName)).setText (R.string.app_name);

	((TextView)findViewById (R.id.textEdicion)).setText (R.string.edicion);

	((TextView)findViewById (R.id.textVisita)).setText (R.string.urlVisita);
    }
}
