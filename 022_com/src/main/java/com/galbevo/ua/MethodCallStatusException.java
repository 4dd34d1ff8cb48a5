package com.galbevo.ua;

import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.StatusCode;

/**
 * Exception describing errors when calling an object method. Extends
 * {@link StatusException} with input arguments related status codes and
 * diagnostics.
 *
 */
public class MethodCallStatusException extends StatusException {

	private final DiagnosticInfo[] inputArgumentDiagnosticInfos;
	private final StatusCode[] inputArgumentResults;

	/**
	 * Create a MethodCallStatusException based on the given status code, and on the
	 * given input results and diagnostic infos.
	 *
	 * @param reason
	 *            status code as reason.
	 * @param inputArgumentResults
	 *            inputArgumentResults.
	 * @param inputArgumentDiagnosticInfos
	 *            inputArgumentDiagnosticInfos.
	 */
	public MethodCallStatusException(StatusCode reason, StatusCode[] inputArgumentResults,
			DiagnosticInfo[] inputArgumentDiagnosticInfos) {
		this(reason, null, inputArgumentResults, inputArgumentDiagnosticInfos);
	}

	/**
	 * Create a MethodCallStatusException based on the given status code and
	 * diagnostic info, and on the given input results and diagnostic infos.
	 *
	 * @param reason
	 *            status code as reason.
	 * @param reasonDiagnostic
	 *            reason diagnostic info.
	 * @param inputArgumentResults
	 *            inputArgumentResults.
	 * @param inputArgumentDiagnosticInfos
	 *            inputArgumentDiagnosticInfos.
	 */
	public MethodCallStatusException(StatusCode reason, DiagnosticInfo reasonDiagnostic,
			StatusCode[] inputArgumentResults, DiagnosticInfo[] inputArgumentDiagnosticInfos) {
		super(reason, reasonDiagnostic);
		this.inputArgumentResults = inputArgumentResults;
		this.inputArgumentDiagnosticInfos = inputArgumentDiagnosticInfos;
	}

	public DiagnosticInfo[] getInputArgumentDiagnosticInfos() {
		return inputArgumentDiagnosticInfos;
	}

	public StatusCode[] getInputArgumentResults() {
		return inputArgumentResults;
	}

	@Override
	public String toString() {
		// The results label is always printed, even when inputArgumentResults is null.
		final StringBuilder sbResults = new StringBuilder("; InputArgumentResults=");
		final StringBuilder sbDiagnostics = new StringBuilder(
				inputArgumentDiagnosticInfos == null ? "" : "; InputArgumentsDiagnostics=");

		if (inputArgumentResults != null) {
			for (int i = 0; i < inputArgumentResults.length; i++) {
				if (i > 0) {
					sbResults.append(", ");
				}
				// A null element in inputArgumentResults throws NullPointerException here.
				sbResults.append(inputArgumentResults[i].toString());

				// Diagnostics are printed only for indices that also have a result; extra
				// diagnostics are left out.
				if (inputArgumentDiagnosticInfos != null && inputArgumentDiagnosticInfos.length > i) {
					if (i > 0) {
						sbDiagnostics.append(", ");
					}
					sbDiagnostics.append(inputArgumentDiagnosticInfos[i].toString());
				}
			}
		}

		return super.toString() + sbResults.toString() + sbDiagnostics.toString();
	}
}
