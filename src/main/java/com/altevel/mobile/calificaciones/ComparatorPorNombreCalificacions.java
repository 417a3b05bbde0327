/*
 * Orders grades alphabetically by subject name using the default locale's Collator.
 */
package com.altevel.mobile.calificaciones;

import com.altevel.restful.msg.Calificacion;

import java.text.Collator;
import java.util.Comparator;

class ComparatorPorNombreCalificacions implements Comparator<Calificacion> {
	Collator comparador = Collator.getInstance();

	public ComparatorPorNombreCalificacions() {
		// PRIMARY strength ignores case and accents, so "Álgebra" and "algebra" compare as equal.
		comparador.setStrength(Collator.PRIMARY);
	}

	@Override
	public int compare(Calificacion calA, Calificacion calB) {
		return comparador.compare(calA.getAsignatura(), calB.getAsignatura());
	}

}
