package com.evsara.aiyep.validation;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checks the fields of a form in the order they were added. Built with add(...) calls closed by
 * execute(); validate() then stops at the first field that fails, whose check has shown its
 * message, and puts the focus on that field.
 */
public class TextValidator {

	private final Context context;
	private List<ValidationModel> models = new ArrayList<ValidationModel>();

	public TextValidator(Context context) {
		this.context = context;
	}

	public TextValidator add(ValidationModel model) {
		if (model == null) {
			throw new IllegalArgumentException("model is null");
		}
		models.add(model);
		return this;
	}

	/**
	 * Ends the building: the fields checked are those added so far.
	 */
	public TextValidator execute() {
		models = Collections.unmodifiableList(new ArrayList<ValidationModel>(models));
		return this;
	}

	/**
	 * @return true when every field passes
	 */
	public boolean validate() {
		for (ValidationModel model : models) {
			EditText field = model.getEditText();
			String text = field.getText() == null ? null : field.getText().toString();
			if (!model.getValidationExecutor().doValidate(context, text)) {
				field.requestFocus();
				return false;
			}
		}
		return true;
	}
}
