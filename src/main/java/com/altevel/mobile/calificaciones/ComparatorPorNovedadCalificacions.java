package com.altevel.mobile.calificaciones;

import com.altevel.restful.msg.Calificacion;

import java.util.Comparator;

class ComparatorPorNovedadCalificacions implements Comparator<Calificacion> {
	long result;

	@Override
	public int compare(Calificacion calA, Calificacion calB) {
		// B minus A puts later times first; the sign test keeps large long gaps from truncating to
		// int.
		result = calB.getTime() - calA.getTime();
		// Si es negativo se devuelve -1, si es positivo 1, y si es cero, cero.
		return result < 0 ? -1 : result > 0 ? 1 : 0;
	}

}
