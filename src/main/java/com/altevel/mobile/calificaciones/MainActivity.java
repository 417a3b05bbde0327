/*
 * Shows the logged-in student's grades in an expandable list, each grade added together with its
 * Expediente, and opens the detail, options and about screens. Data comes from CargaDiferidaTask,
 * an AsyncTask that reads the credentials and demo flag from Cache, calls
 * Controlador.recuperarDatos off the main thread and hands the result back to the attached
 * activity. Across a configuration change, onRetainNonConfigurationInstance detaches a running
 * task and passes it, the loaded datos and the about-dialog state to the new instance. The new
 * instance then reattaches the task or redisplays the data instead of loading again. A load error
 * or a cancelled progress dialog sends the user back to LoginActivity.
 */
package com.altevel.mobile.calificaciones;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altevel.mobile.App;
import com.altevel.mobile.calificaciones.util.Cache;
import com.altevel.mobile.core.BaseActivity;
import com.altevel.mobile.system.SGMException;
import com.altevel.mobile.target.uza.R;
import com.altevel.restful.msg.Calificacion;
import com.altevel.restful.msg.Expediente;
import com.altevel.restful.msg.RespuestaCalificaciones;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity
    extends BaseActivity
    implements View.OnClickListener
{

    private static final String TAG = "MainActivity";

    /**
     * Bundle key recording whether the about dialog is showing.
     */
    static final String KEY_ABOUT = "ShowingAbout";

    private AboutDialog aDialog = null;

    private ExpandableListAdapter adapter;

    /**
     * Non-null only while a load is running; onPostExecute clears it on the activity.
     */
    private CargaDiferidaTask cargaDiferidaTask;

    enum OrdenRegistros
    {
        POR_NOVEDAD, POR_NOMBRE
    }

    /**
     * The current sort order; onPrepareOptionsMenu offers only the other order.
     */
    OrdenRegistros ordenRegistros = OrdenRegistros.POR_NOVEDAD;

    @Override
    public void onCreate( Bundle state )
    {
        super.onCreate(state);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main);

        ExpandableListView listView = ((ExpandableListView) findViewById(R.id.listView));

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
            {
                // Child clicks go to onClick, which opens the detail screen for the clicked grade.
                onClick(v);

                return false;
            }
        });

        // Starts empty; mostrarDatos fills it once data is available.
        adapter = new ExpandableListAdapter(this, new ArrayList<>(), new ArrayList<>());

        listView.setAdapter(adapter);

        @SuppressWarnings( "unchecked" )
        HashMap<String, Object> h = (HashMap<String, Object>) getLastNonConfigurationInstance();

        if ( h != null && h.containsKey("cargaDiferidaTask") )
            cargaDiferidaTask = (CargaDiferidaTask) h.get("cargaDiferidaTask");

        // A running task from the previous instance comes first: attach binds it and shows its
        // progress dialog again. Otherwise retained data is displayed, and a new load starts only
        // when neither exists.
        if ( cargaDiferidaTask != null )
        {
            cargaDiferidaTask.attach(this);
        }
        else
        {
            if ( h != null && h.containsKey("datos") )
                datos = (RespuestaCalificaciones) h.get("datos");

            if ( datos != null )
            {
                mostrarDatos();
            }
            else
            {
                cargaDiferidaTask = new CargaDiferidaTask(this);
                cargaDiferidaTask.execute();
            }
        }

        aDialog = new AboutDialog(this);

        // The retained entry is checked first, because onRetainNonConfigurationInstance dismissed
        // the dialog before recreation; the Bundle key covers the other cases.
        if ( h != null && "showing".equals(h.get("aboutDialog")) && !aDialog.isShowing() )
            aDialog.show();
        else
        if ( state != null && state.getBoolean(KEY_ABOUT) )
            aDialog.show();

    }

    @Override
    public void updateLanguage()
    {
        TextView tv;

        tv = (TextView) findViewById(R.id.tituloAplicacion);
        tv.setText(R.string.app_name);

        adapter.notifyDataSetChanged();

        if ( aDialog != null && aDialog.isShowing() )
            aDialog.updateLanguage();

        // Relocalizes the progress text of a load that is still running.
        if ( cargaDiferidaTask != null && cargaDiferidaTask.dialog != null && cargaDiferidaTask.dialog.isShowing() )
            cargaDiferidaTask.dialog.setMessage(getString(R.string.conectando_servidor));
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState(outState);

        if ( aDialog != null && aDialog.isShowing() )
            outState.putBoolean(KEY_ABOUT, true);
        else
            outState.putBoolean(KEY_ABOUT, false);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        HashMap<String, Object> h = new HashMap<String, Object>(2);

        if ( cargaDiferidaTask != null )
        {
            // Detaching dismisses the progress dialog and drops the task's reference to this
            // instance. onPostExecute does nothing while the task is detached.
            cargaDiferidaTask.deattach();
            h.put("cargaDiferidaTask", cargaDiferidaTask);
        }

        if ( aDialog != null && aDialog.isShowing() )
        {
            // Dismissed before this window goes away; the new instance shows it again from the
            // "showing" entry.
            aDialog.dismiss();

            h.put("aboutDialog", "showing");
        }

        if ( datos != null )
            h.put("datos", datos);

        return h.isEmpty() ? super.onRetainNonConfigurationInstance() : h;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        MenuInflater inflater;

        inflater = new MenuInflater(this);
        inflater.inflate(R.menu.main_menu, menu);

        // Boolean.parseBoolean treats any text other than "true", ignoring case, as false, so the
        // item stays hidden in that case.
        if ( Boolean.parseBoolean(getString(R.string.showConfigOption)) )
        {
            MenuItem item = menu.findItem(R.id.mainConfig);
            item.setVisible(true);
            item.setEnabled(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        Intent intent;

        switch ( item.getItemId() )
        {
            case R.id.mainOrdenarNovedad:
            {
                ordenRegistros = OrdenRegistros.POR_NOVEDAD;

                adapter.ordenarPorNovedad();

                break;
            }

            case R.id.mainOrdenarAlfa:
            {
                ordenRegistros = OrdenRegistros.POR_NOMBRE;

                adapter.ordenarPorNombre();

                break;
            }

            case R.id.mainRefrescar:
            {
                reload();

                break;
            }

            case R.id.mainConfig:
            {
                intent = new Intent(this, OptionsActivity.class);

                // The data goes to the other screen through the Cache singleton. A changed language
                // reloads the list.
                Cache.getInstance().setDatosCalificaciones(datos);

                startActivityForResult(intent, OptionsActivity.ACTIVITY_ID);

                break;
            }

            case R.id.AcercaDe:
            {
                aDialog.show();

                break;
            }

            case R.id.mainSalir:
            {
                finish();

                break;
            }

            default:
            {
                break;
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu )
    {
        MenuItem itemnovedad = menu.findItem(R.id.mainOrdenarNovedad);
        MenuItem itemalfa = menu.findItem(R.id.mainOrdenarAlfa);

        // Only the order not in use is offered. For example, after sorting by name only the
        // by-novelty item is visible.
        if ( ordenRegistros == OrdenRegistros.POR_NOMBRE )
        {
            itemnovedad.setVisible(true);
            itemnovedad.setEnabled(true);
            itemalfa.setVisible(false);
            itemalfa.setEnabled(false);
        }
        else
        {
            itemalfa.setVisible(true);
            itemalfa.setEnabled(true);
            itemnovedad.setVisible(false);
            itemnovedad.setEnabled(false);
        }

        return true;
    }

    private void mostrarDatos()
    {
        if ( datos != null )
        {
            TextView headerText = (TextView) findViewById(R.id.nombreAlumno);
            // A null alumno gets a fixed header text.
            if (datos.getAlumno() == null )
            {
                headerText.setText("Apellido1 Apellido2, Nombre");
            }
            else
            {
                headerText.setText(datos.getAlumno().getApellido1() + " " + datos.getAlumno().getApellido2() + ", " + datos.getAlumno().getNombre());
            }
            List<Expediente> lista = datos.getListaResultados();
            // Each Calificacion is added together with the Expediente it belongs to.
            for (Expediente exp : lista)
            {
                for (Calificacion cal : exp.getCalificaciones())
                {
                    adapter.addItem(cal, exp);
                }
            }
            adapter.notifyDataSetChanged();

            // With a single Expediente, its group is opened straight away.
            if (lista.size() < 2)
                ((ExpandableListView) findViewById(R.id.listView)).expandGroup(0);
        }
    }

    @Override
    public void onClick( View v )
    {
        Intent intent = new Intent(this, DetalleActivity.class);

        // The child view's tag must be the Calificacion. This screen closes when the detail
        // returns its close code.
        Cache.getInstance().setEscogido((Calificacion) v.getTag());

        Cache.getInstance().setDatosCalificaciones(datos);

        startActivityForResult(intent, DetalleActivity.ACTIVITY_ID);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch ( requestCode )
        {
            case DetalleActivity.ACTIVITY_ID:
            {
                // The detail screen can ask this screen to close as well.
                if ( resultCode == DetalleActivity.getCloseRequest() )
                    finish();

                break;
            }

            case OptionsActivity.ACTIVITY_ID:
            {
                // A language change restarts the screen through reload.
                if ( resultCode == OptionsActivity.RESULT_LANG_CHANGED )
                {
                    reload();
                }

                break;
            }
        }
    }

    private void gotoLogin()
    {
        Intent intent;

        intent = new Intent(this, LoginActivity.class);

        startActivity(intent);

        finish();
    }

    /**
     * Static, so it holds no implicit reference to an activity. The activity lives in
     * mainActivity, which attach and deattach swap across rotations.
     */
    static class CargaDiferidaTask
        extends AsyncTask<Void, Void, RespuestaCalificaciones>
    {
        ProgressDialog dialog;

        /**
         * Set on the background thread when an SGMException is caught, and read on the main thread
         * in onPostExecute.
         */
        SGMException exception = null;

        MainActivity mainActivity;

        String errorMsg;

        public CargaDiferidaTask( MainActivity app )
        {
            super();

            mainActivity = app;
        }

        void attach( MainActivity app )
        {
            mainActivity = app;

            showDialog();
        }

        public void deattach()
        {
            if ( dialog != null && dialog.isShowing() )
                dialog.dismiss();

            dialog = null;

            mainActivity = null;
        }

        private void showDialog()
        {
            // Shows at most one dialog per task, and only while the task is attached. Cancelling
            // the dialog cancels the task, which leads to onCancelled.
            if ( mainActivity != null && dialog == null )
            {
                dialog = ProgressDialog.show(mainActivity, "", getString(R.string.conectando_servidor), true, true, new DialogInterface.OnCancelListener()
                {
                    public void onCancel( DialogInterface dialog )
                    {
                        cancel(true);
                    }
                });
            }
        }

        @Override
        protected void onPreExecute()
        {
            showDialog();
        }

        @Override
        protected RespuestaCalificaciones doInBackground( Void... params )
        {
            RespuestaCalificaciones result = null;
            try
            {
                String appVer;

                try
                {
                    // The version name sent with the request; it is empty if the package lookup
                    // fails.
                    appVer = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0).versionName;
                }
                catch ( PackageManager.NameNotFoundException e )
                {
                    appVer = "";
                    Log.e(TAG, e.getMessage());
                    e.printStackTrace();
                }

                Cache cache = Cache.getInstance();

                result = Controlador.recuperarDatos(cache.getUserName(), cache.getPassword(), appVer, cache.isDemo());
            }
            catch ( SGMException e )
            {
                this.exception = e;
                Log.e("SIGMA", "MainActivity", e);
            }

            return result;
        }

        @Override
        protected void onPostExecute( RespuestaCalificaciones result )
        {
            // Nothing is applied while the task is detached.
            if ( mainActivity != null )
            {
                if ( dialog != null && dialog.isShowing() )
                {
                    dialog.dismiss();
                    dialog = null;
                }

                // Clearing the activity's reference first keeps a later rotation from retaining a
                // finished task.
                mainActivity.cargaDiferidaTask = null;

                // After an error the result is null and is still stored; the error branch below
                // then leaves for the login screen.
                mainActivity.datos = result;

                mainActivity.mostrarDatos();

                if ( exception != null )
                {
                    // A non-zero id selects a string resource; 0 means the exception's own message
                    // is shown.
                    if ( exception.getIdMsgError() != 0 )
                        errorMsg = getString(exception.getIdMsgError());
                    else
                        errorMsg = exception.getMessage();

                    Toast.makeText(mainActivity, errorMsg, Toast.LENGTH_SHORT).show();

                    mainActivity.gotoLogin();
                }
            }
        }

        @Override
        protected void onCancelled()
        {
            // Cancellation, for example from the progress dialog, returns to the login screen.
            mainActivity.gotoLogin();
        }

        /**
         * Uses the application context, because the task may have no activity attached.
         */
        private static final String getString( int resourceId )
        {
            return App.getContext().getString(resourceId);
        }
    }

    /**
     * Clears datos and the Cache copy, then finishes and restarts this same intent. The new
     * instance gets no retained map, so it fetches again through CargaDiferidaTask; NO_ANIMATION
     * hides the swap.
     */
    public void reload()
    {
        datos = null;
        Cache.getInstance().setDatosCalificaciones(null);
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        startActivity(intent);
    }
}
