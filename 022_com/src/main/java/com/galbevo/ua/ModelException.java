package com.galbevo.ua;

import java.util.List;

/**
 * ModelException gives in getMessage a full error list, or an error at a
 * specific line from modeling; meant to report problems when loading models.
 * The exceptions related to individual nodes are reported in ErrorList, and
 * the message contains up to 50 errors found in the model.
 */
public class ModelException extends Exception {

	private static final long serialVersionUID = 1L;

	private List<String> errorList = null;

	private Integer lineNumber = null;

	public ModelException(List<String> errorList) {
		this.errorList = errorList;
	}

	public ModelException(String s) {
		super(s);
	}

	/**
	 * A line number given here is appended to the message as " (near line N)".
	 */
	public ModelException(String s, Exception cause, int lineNumber) {
		super(s, cause);
		this.lineNumber = lineNumber;
	}

	public ModelException(String s, Throwable cause) {
		super(s, cause);
	}

	public ModelException(Throwable ex) {
		super(ex);
	}

	/**
	 * @return the errorList
	 */
	public List<String> getErrorList() {
		return errorList;
	}

	@Override
	public String getMessage() {
		// An error list takes precedence over the line number and the plain message.
		if (errorList != null) {
			final StringBuilder result = new StringBuilder(errorList.size() + " individual model errors:");
			// With more than 50 errors the message shows the first 50 and a count; for example 73
			// errors end with "23 more errors".
			if (errorList.size() > 50) {
				result.append(
						"\n(only 50 first included in message; read ErrorList of the exception for a full list)");
			}
			int c = 0;
			for (final String e : errorList) {
				c++;
				if (c > 50) {
					result.append("\n" + (errorList.size() - 50) + " more errors - read ErrorList of the exception for a full list");
					break;
				}
				result.append("\n" + e);
			}
			return result.toString();
		} else if (lineNumber != null) {
			return super.getMessage() + " (near line " + lineNumber + ")";
		} else {
			return super.getMessage();
		}
	}
}
