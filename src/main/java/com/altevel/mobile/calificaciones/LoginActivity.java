/*
 * Collects a login and password, can remember them in the activity's private preferences with the
 * password encrypted, and hands off to MainActivity through the Cache singleton. onCreate sets the
 * login hint from the authType resource and restores the changelog and show-password flags from
 * the retained map or the saved Bundle. onResume applies those flags and shows the changelog once
 * for each new versionCode. On login, validar checks both fields and the values go into Cache;
 * loginPassHaCambiado then decides whether dialog 0 asks to remember them before continuar starts
 * MainActivity. The Cache pwdPrimVez flag marks that the password field holds a stored password,
 * and onDestroy sets it back to true only on a real exit, not on a rotation.
 */
package com.altevel.mobile.calificaciones;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altevel.mobile.calificaciones.util.Cache;
import com.altevel.mobile.calificaciones.util.Constantes;
import com.altevel.mobile.core.BaseActivity;
import com.altevel.mobile.core.CryptoUtility;
import com.altevel.mobile.target.uza.R;

import java.util.HashMap;

public class LoginActivity
    extends BaseActivity
    implements View.OnClickListener
{

    /**
     * Masked input type for the password field; the visible variant is built inline in
     * mostrarTextoPassword.
     */
    private static final int TEXT_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    private static final String TAG = "LoginActivity";

    /**
     * guardarPassword, loadLastPassword and loginPassHaCambiado must all pass this same key,
     * because a value stored with encrypt is read back with decrypt.
     */
    private static final String CLAVE_CIFRADO = "CRYPTO_KEY_PLACEHOLDER";

    /**
     * Whether the changelog dialog should be on screen. mostrarChangelog sets it, and the close
     * button or a cancel clears it. It is carried across recreation through both the retained map
     * and the Bundle.
     */
    private boolean mostrarChangelog = false;

    /**
     * The changelog dialog this instance has shown, so that a resume does not show it twice.
     */
    private AlertDialog dialogoChangelog;

    /**
     * Primera vez que se muestra la ventana.
     */
    private boolean pwdPrimVez;

    /**
     * Set in onRetainNonConfigurationInstance so that onDestroy can tell a configuration change
     * from a real exit.
     */
    private boolean haGirado = false;

    /**
     * Whether the password is shown in clear; it is restored in onCreate and applied in onResume.
     */
    private boolean mostrarPassword = false;

    @Override
    public void onCreate( Bundle state )
    {
        super.onCreate(state);

        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.login);

        // Drops any grade data left in the Cache by a previous session.
        Cache.getInstance().setDatosCalificaciones(null);

        ((Button) findViewById(R.id.Bdemo)).setOnClickListener(this);
        ((Button) findViewById(R.id.Blogin)).setOnClickListener(this);

        String showDemo = getString(R.string.showDemoButton);

        // The demo layer stays visible for any value of showDemoButton except "false".
        if ( showDemo == null || showDemo.equals("false") )
            findViewById(R.id.demoLayer).setVisibility(View.GONE);

        String authType = getString(R.string.authType);

        // "DNI" and "NIA" each get their own hint, and any other authType falls back to the LDAP
        // hint. updateLanguage repeats this same choice, so the two must be kept in step.
        if ( "DNI".equals(authType) )
        {
            EditText et = (EditText) findViewById(R.id.login);
            et.setHint(R.string.DNI);
        }
        else
        if ( "NIA".equals(authType) )
        {
            EditText et = (EditText) findViewById(R.id.login);
            et.setHint(R.string.NIA);
        }
        else
        {
            EditText et = (EditText) findViewById(R.id.login);
            et.setHint(R.string.LDAP);
        }

        ((EditText) findViewById(R.id.password)).setHint(R.string.password);

        // The retained map is the one built in onRetainNonConfigurationInstance, which stores its
        // values as strings, hence the string comparisons below.
        @SuppressWarnings( "unchecked" )
        HashMap<String, Object> h = (HashMap<String, Object>) getLastNonConfigurationInstance();

        // The retained map is checked before the Bundle. Either source can only set the flag to
        // true; neither ever clears it.
        if ( h != null && "showing".equals(h.get("changelogDialog")) )
            mostrarChangelog = true;
        else
        if ( state != null && state.getBoolean("changelogDialog") )
            mostrarChangelog = true;

        if ( h != null && "true".equals(h.get("mostrarPassword")) )
            mostrarPassword = true;
        else
        if ( state != null && state.getBoolean("mostrarPassword") )
            mostrarPassword = true;
        
        // Prefills the stored credentials only while the Cache says the password field is on its
        // first showing, which is the case again after a real exit.
        if ( Cache.getInstance().isPwdPrimVez() )
            loadLastPassword();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Applies the restored flag. When it is set and pwdPrimVez is true, this also empties a
        // prefilled password.
        mostrarTextoPassword(mostrarPassword);

        if ( mostrarChangelog )
        {
            // Avoids stacking a second dialog when this instance is already showing one.
            if ( dialogoChangelog == null || !dialogoChangelog.isShowing() )
                mostrarChangelog();
        }
        else
        {
            // Shows the changelog once per upgrade. The stored code defaults to 0, so a first run
            // with versionCode 5 stores 5 and shows the dialog; later resumes compare 5 < 5 and
            // skip it.
            SharedPreferences settings = getPreferences(MODE_PRIVATE);

            try
            {
                int version_code = settings.getInt(VERSIONCODE_PREF_KEY, 0);

                int app_version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

                if ( version_code < app_version_code )
                {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt(VERSIONCODE_PREF_KEY, app_version_code);
                    // The new code is stored before the dialog opens, so this branch will not fire
                    // again; a rotation during display reopens it through the mostrarChangelog
                    // flag instead.
                    editor.commit();

                    mostrarChangelog();
                }
            }
            catch ( PackageManager.NameNotFoundException e )
            {
                Log.e(TAG, "Error comiteando el código de versión: " + e.getMessage(), e);

                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        MenuInflater inflater;

        inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_login, menu);

        // Keeps the item title in step with the state restored in onCreate.
        if ( mostrarPassword )
        {
            MenuItem item = menu.findItem(R.id.MostrarPassword);

            item.setTitle(R.string.ocultar_pwd);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case R.id.MostrarPassword:
            {
                // Toggles the state, then relabels the item so that its title always names the
                // next action.
                mostrarPassword = !mostrarPassword;

                mostrarTextoPassword(mostrarPassword);

                if ( mostrarPassword )
                    item.setTitle(R.string.ocultar_pwd);
                else
                    item.setTitle(R.string.mostrar_pwd);

                break;
            }
        }

        return true;
    }

    /**
     * Shows the changelog page in a WebView. The flag is set after show() and is cleared by the
     * close button or when the dialog is cancelled, as with the back key.
     */
    private void mostrarChangelog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.saludoNovedades);

        WebView wv = new WebView(this);
        // The page comes from the changelog_url resource.
        wv.loadUrl(getString(R.string.changelog_url));

        builder.setView(wv);
        builder.setNeutralButton(getString(R.string.Cerrar), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                mostrarChangelog = false;
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel( DialogInterface dialog )
            {
                mostrarChangelog = false;
            }
        });

        dialogoChangelog = builder.show();

        // Set after show() so that onSaveInstanceState and onRetainNonConfigurationInstance record
        // the dialog as open.
        mostrarChangelog = true;
    }

    /**
     * Muestra u oculta el texto de la contrase&ntilde;a. Al mostrarla por
     * primera vez se borra la contrase&ntilde;a recuperada de las preferencias.
     */
    private final void mostrarTextoPassword( boolean mostrarPassword )
    {
        TextView tv;

        // Reads the flag afresh on each call, because loadLastPassword and onDestroy change it
        // outside this instance's own fields.
        pwdPrimVez = Cache.getInstance().isPwdPrimVez();

        tv = (TextView) findViewById(R.id.password);

        if ( mostrarPassword )
        {
            // A prefilled password is erased before it is ever shown in clear. The Cache flag is
            // then cleared, so later toggles keep whatever the user types.
            if ( pwdPrimVez )
            {
                Cache.getInstance().setPwdPrimVez(false);

                tv.setText("");
            }

            tv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        else
        {
            tv.setInputType(TEXT_PASSWORD);
        }
    }

    @Override
    protected void updateLanguage()
    {
        // Reapplies each locale-dependent text, using the same hint choice as onCreate.
        Button bok;

        bok = (Button) findViewById(R.id.Blogin);
        bok.setText(R.string.aceptar);

        String authType = getString(R.string.authType);

        if ( "DNI".equals(authType) )
        {
            EditText et = (EditText) findViewById(R.id.login);
            et.setHint(R.string.DNI);
        }
        else
        if ( "NIA".equals(authType) )
        {
            EditText et = (EditText) findViewById(R.id.login);
            et.setHint(R.string.NIA);
        }
        else
        {
            EditText et = (EditText) findViewById(R.id.login);
            et.setHint(R.string.LDAP);
        }

        ((EditText) findViewById(R.id.password)).setHint(R.string.password);
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState(outState);

        // Bundle fallback, used when no retained map reaches onCreate.
        if ( mostrarChangelog )
            outState.putBoolean("changelogDialog", true);
        else
            outState.putBoolean("changelogDialog", false);

        outState.putBoolean("mostrarPassword", mostrarPassword);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // The capacity is only a hint; the map can end up holding two entries.
        HashMap<String, Object> h = new HashMap<String, Object>(1);

        // Marks this destroy as a configuration change, so onDestroy leaves the Cache flag alone.
        haGirado = true;

        if ( mostrarChangelog )
            h.put("changelogDialog", "showing");

        h.put("mostrarPassword", String.valueOf(mostrarPassword));

        // mostrarPassword is always put, so the map is never empty here and the map itself is
        // returned.
        return h.isEmpty() ? super.onRetainNonConfigurationInstance() : h;
    }

    @Override
    public void onDestroy()
    {
        // On a real exit the flag returns to true, so the next LoginActivity prefills from
        // preferences again.
        if ( !haGirado )
            Cache.getInstance().setPwdPrimVez(true);

        super.onDestroy();
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            case R.id.Blogin:
            {
                if ( validar() )
                {
                    // MainActivity's loading task reads these credentials from Cache.
                    Cache.getInstance().setUserName(((TextView) findViewById(R.id.login)).getText().toString());
                    Cache.getInstance().setPassword(((TextView) findViewById(R.id.password)).getText().toString());

                    // Offers to remember the credentials only when they differ from the stored
                    // pair; the choice made in onCreateDialog decides whether they are saved
                    // before continuing.
                    if ( loginPassHaCambiado() )
                        showDialog(0);
                    else
                        continuar(false);
                }
                break;
            }

            case R.id.Bdemo:
            {
                // Demo mode skips validation and leaves the credentials in Cache as they are.
                continuar(true);
                break;
            }
        }
    }

    private boolean validar()
    {
        boolean result;

        TextView tv;

        tv = (TextView) findViewById(R.id.login);

        // Each field needs at least one character. For example, login "a" with an empty password
        // fails and shows falta_login.
        result = tv.getText().toString().length() >= 1;

        tv = (TextView) findViewById(R.id.password);

        result = result && ( tv.getText().toString().length() >= 1 );

        if ( !result )
            Toast.makeText(this, getString(R.string.falta_login), Toast.LENGTH_SHORT).show();

        return result;
    }

    private void continuar( boolean demo )
    {
        Intent intent;

        intent = new Intent(this, MainActivity.class);

        // The demo flag reaches MainActivity's loader through Cache.
        Cache.getInstance().setDemo(demo);

        startActivity(intent);

        // Finishing removes the login screen from the back stack.
        finish();
    }

    private void guardarPassword( String login, String pwd )
    {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Null arguments mean both values are read from the fields, as the remember dialog's Yes
        // button does.
        if ( login == null || pwd == null )
        {
            login = ((TextView) findViewById(R.id.login)).getText().toString();
            pwd = ((TextView) findViewById(R.id.password)).getText().toString();
        }

        editor.putString(Constantes.USERNAME_KEY, login);

        String prePwd = pwd;

        // loadLastPassword decrypts only when the ENCRYPTED_PASSWORD marker is present, so the
        // marker is set on success and removed when encrypt throws.
        try
        {
            prePwd = CryptoUtility.encrypt(CLAVE_CIFRADO, pwd);
            editor.putString(Constantes.ENCRYPTED_PASSWORD, "true");
        }
        catch ( Exception e )
        {
            prePwd = pwd;
            editor.remove(Constantes.ENCRYPTED_PASSWORD);
            e.printStackTrace();
        }

        editor.putString(Constantes.PASSWORD_KEY, prePwd);
        editor.commit();
    }

    private void loadLastPassword()
    {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);

        String login = settings.getString(Constantes.USERNAME_KEY, null);
        String pwd = settings.getString(Constantes.PASSWORD_KEY, null);
        String cifrada = settings.getString(Constantes.ENCRYPTED_PASSWORD, null);

        // The marker decides the path. A marked value is decrypted; if decrypt throws, pwd keeps
        // the stored text. An unmarked value is saved again through guardarPassword.
        if ( cifrada != null )
        {
            try
            {
                pwd = CryptoUtility.decrypt(CLAVE_CIFRADO, pwd);
            }
            catch ( Exception e )
            {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        else
        { // Contrasena guardada sin cifrar: se vuelve a guardar cifrada
            guardarPassword(login, pwd);
        }

        if ( login != null )
            ((TextView) findViewById(R.id.login)).setText(login);

        // A prefilled password sets pwdPrimVez, so the first reveal erases it; when no password is
        // stored, the flag is cleared.
        if ( pwd != null )
        {
            ((TextView) findViewById(R.id.password)).setText(pwd);

            Cache.getInstance().setPwdPrimVez(true);
        }
        else
        {
            Cache.getInstance().setPwdPrimVez(false);
        }
    }

    /**
     * Compares the fields with the stored pair. With no stored login, getString gives null, which
     * never equals the field text, so the result is true.
     */
    private boolean loginPassHaCambiado()
    {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);

        String login = settings.getString(Constantes.USERNAME_KEY, null);
        String pwd = settings.getString(Constantes.PASSWORD_KEY, null);

        try
        {
            pwd = CryptoUtility.decrypt(CLAVE_CIFRADO, pwd);
        }
        catch ( Exception e )
        {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        String login_actual = ((TextView) findViewById(R.id.login)).getText().toString();
        String pwd_actual = ((TextView) findViewById(R.id.password)).getText().toString();

        return !login_actual.equals(login) || !pwd_actual.equals(pwd);
    }

    @Override
    protected Dialog onCreateDialog( int id )
    {
        // This is dialog 0, shown from onClick. Yes saves the fields with guardarPassword and then
        // continues; No only continues. Both paths start MainActivity in normal mode.
        return new AlertDialog.Builder(this).setTitle(R.string.recordar_password).setPositiveButton(R.string.si, new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int whichButton )
            {
                guardarPassword(null, null);

                continuar(false);
            }
        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int whichButton )
            {
                continuar(false);
            }
        }).create();
    }

}
