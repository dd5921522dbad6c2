package app.ideas

/**
 * State of a section title: being edited, editable, or not editable while another title is edited.
 */
enum class SectionEditState {
    editing,
    enabled,
    disabled,
}
