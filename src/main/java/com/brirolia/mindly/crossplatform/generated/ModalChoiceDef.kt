package com.brirolia.mindly.crossplatform.generated

import app.ideas.Choice
import com.brirolia.mindly.library.GArrayList

/**
 * A list of choices under a title; picking one runs its action.
 */
data class ModalChoiceDef(
    val title: String,
    val choices: GArrayList<Choice>,
)
