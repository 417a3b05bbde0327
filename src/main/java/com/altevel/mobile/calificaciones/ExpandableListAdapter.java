/*
 * Backs an expandable list in which each Expediente is a group and its grades are the children.
 * Two parallel lists hold the data: children.get(i) holds the grades of groups.get(i). Group rows
 * show study, plan and credits. Child rows show subject, exam session, a grading or review line
 * and a grade badge colored by the same rules as the detail screen. The two sort methods reorder
 * every child list in place and notify the list to redraw.
 */
package com.altevel.mobile.calificaciones;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altevel.mobile.App;
import com.altevel.mobile.calificaciones.util.Constantes;
import com.altevel.mobile.target.uza.R;
import com.altevel.restful.msg.Calificacion;
import com.altevel.restful.msg.Expediente;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * The lists passed to the constructor are kept by reference, so changes the caller makes to
	 * them show up here, and the reverse is also true.
	 */
	private ArrayList<Expediente> groups;
	private ArrayList<ArrayList<Calificacion>> children;
	DateFormat df;
	public ComparatorPorNovedadCalificacions compNovedadCal;
	public ComparatorPorNombreCalificacions compNombreCal;

	public ExpandableListAdapter(Context context,
			ArrayList<Expediente> groups,
			ArrayList<ArrayList<Calificacion>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		df = android.text.format.DateFormat.getDateFormat(context);
	}

	/**
	 * Groups are matched with equals through contains and indexOf. Example: with groups [A] and
	 * children [[x]], adding y under a new B appends B at index 1. Since children has 1 < 2
	 * entries, an empty list is appended and y goes into children[1]. A child list is only created
	 * when the index runs past the end, so both lists must stay in step.
	 */
	public void addItem(Calificacion calificacion, Expediente group) {
		if (!groups.contains(group)) {
			groups.add(group);
		}
		int index = groups.indexOf(group);
		if (children.size()<index+1) {
			children.add(new ArrayList<Calificacion>());			
		}
		children.get(index).add(calificacion);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		Calificacion calificacion = (Calificacion) getChild(groupPosition,childPosition);
	
		// Recycled views are reused, so every text and background below is set on each call.
		// Skipping a branch would leave values from a previous row.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.child_layout, null);
		}
		// The grade is stored as the view's tag, so code that holds only the row view can read it
		// back.
		convertView.setTag(calificacion);
		
		TextView tv;
		tv = (TextView) convertView.findViewById(R.id.Asignatura);
		tv.setText(calificacion.getAsignatura());
		tv = (TextView) convertView.findViewById(R.id.Convocatoria);
		tv.setText(context.getString(R.string.convocatoria) +
				": " +
				calificacion
				.getConvocatoria());
			
		LinearLayout childLayout = ((LinearLayout) convertView.findViewById(R.id.ChildLayout));

		tv = (TextView) convertView.findViewById(R.id.fechaCalificacion);
		// A provisional row gets the provisional background and one underlined line: the review
		// label, then the review date and hour, or SinInformar when the date is zero or less.
		if (calificacion.isProvisional())
		{
			childLayout.setBackgroundResource(R.drawable.child_provisional_bgr_selector);
			
			String content = context.getString(R.string.revision) + ": ";
			if (calificacion.getFechaRevision()>0)
			{
				content += android.text.format.DateFormat
				.format(
					Constantes.DATE_PATTERN, 
					calificacion.getFechaRevision()
				)
				+ 
				" " + calificacion.getHoraRevision();
			}
			else 
			{
				content += App.getContext().getString(R.string.SinInformar);
			}
				
			SpannableString span = new SpannableString(content);
			// The span covers the whole text, from 0 to its length.
			span.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			tv.setText(span);
		}
		else 
		{
			// A final grade shows the grading date, formatted with the same DATE_PATTERN as the
			// detail screen.
			childLayout.setBackgroundResource(R.drawable.child_bgr_selector);
			tv.setText(
				context.getString(R.string.f_calificacion) + ": " +
				android.text.format.DateFormat
				.format(
					Constantes.DATE_PATTERN, 
					calificacion.getTime()
				)
			);
		}
				
		
		// Mostramos la nota
		tv = (TextView)convertView.findViewById(R.id.Nota);
		// The badge follows the detail screen's rules: nota_ok for passed, nota_ko for failed
		// after sitting the exam, and nota_np otherwise, with "*" when hideCalification is "true".
		tv.setText(calificacion.getCodCalificacion());
		
		// Ponemos el background apropiadamente a la nota
		if (!calificacion.isSuperada())
		{
			if (calificacion.isPresentaExamen())
			{
				tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.nota_ko));
			}
			else 
			{
				tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.nota_np));
				if (context.getString(R.string.hideCalification).equals("true"))
				{
					tv.setText("*");
				}
			}
		}
		else 
		{
			tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.nota_ok));
		}
		
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// Returns 0 while no child lists exist at all. Once any exist, groupPosition must have a
		// matching entry in children.
		return children.size() > 0 ? children.get(groupPosition).size() : 0;
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Expediente group = (Expediente) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.group_layout, null);
		}

		// Estudio
		TextView tv = ((TextView) convertView.findViewById(R.id.Estudio));
		tv.setText(group.getEstudioDescripcion());

		// Plan
		tv = ((TextView) convertView.findViewById(R.id.Plan));
		tv.setText(group.getPlanDescripcion());

		// Créditos totales del plan/superados
		tv = ((TextView) convertView.findViewById(R.id.credTotales));
		// Produces two labels followed by the numbers, for example "<total label>/<passed label>:
		// 240/180".
		tv.setText(context.getString(R.string.creditosTotalesPlan)+"/"+context.getString(R.string.creditosSuperados)+": "
				+
				String.valueOf(group.getCreditosTotalesPlan())+
				"/"+
				String.valueOf(group.getCreditosSuperados())
		);

		return convertView;

	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void ordenarPorNovedad() {
		// Walks the child lists in step with the group count and stops at whichever list is
		// shorter. notifyDataSetChanged runs once per sorted list.
		Iterator<ArrayList<Calificacion>> e = children.iterator();
		for (int i = 0; i < groups.size(); i++) {
			if (e.hasNext()) {
				ArrayList<Calificacion> tmp = e.next();
				// Newest first: a larger getTime sorts earlier.
				Collections.sort(tmp, new ComparatorPorNovedadCalificacions());
				this.notifyDataSetChanged();
			}
		}
	}

	public void ordenarPorNombre() {
		Iterator<ArrayList<Calificacion>> e = children.iterator();
		for (int i = 0; i < groups.size(); i++) {
			if (e.hasNext()) {
				ArrayList<Calificacion> tmp = e.next();
				// Alphabetical by subject, ignoring case and accents.
				Collections.sort(tmp, new ComparatorPorNombreCalificacions());
				this.notifyDataSetChanged();
			}
		}
	}
}
