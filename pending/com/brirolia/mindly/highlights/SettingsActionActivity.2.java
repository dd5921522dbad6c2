// Piece of com/brirolia/mindly/highlights/SettingsActionActivity.java: the feedback mail's purchase reference, which
// needs AppUtils.getTransactionReference (the purchase); the lines return to the class when that builds.

// sendFeedback: after the "Model: " line
        // The TrxRef line appears only when a reference exists.
        if(AppUtils.getTransactionReference() != null) {
            builder.append("\nTrxRef: " + AppUtils.getTransactionReference());
        }

