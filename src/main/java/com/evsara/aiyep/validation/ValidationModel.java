/*
 * Pairs a field with its check for TextValidator, which reads the field's text on validate(). Both
 * are fixed at construction and are never replaced.
 */
package com.evsara.aiyep.validation;

import android.widget.EditText;

/**
 * A field and the check its text must pass.
 */
public class ValidationModel {

	private final EditText editText;
	private final ValidationExecutor validationExecutor;

	public ValidationModel(EditText editText, ValidationExecutor validationExecutor) {
		this.editText = editText;
		this.validationExecutor = validationExecutor;
	}

	public EditText getEditText() {
		return editText;
	}

	public ValidationExecutor getValidationExecutor() {
		return validationExecutor;
	}
}
