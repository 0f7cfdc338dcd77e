package app.model.card;

import format.BaseFormatter;

/**
 * Formatter of the score shown on a parameter card (ViewBindings.setParameterValue, PI):
 * the parameter's scale as fixed fraction digits, trailing zeros kept, where the other parameters
 * drop them. Lost from the project; written from its one caller.
 */
public final class CardFormatter extends BaseFormatter {
    public CardFormatter(int digits) {
        super(digits, false);
    }
}
