// Piece of com/brirolia/mindly/base/DragOperationController.java: in setDockedIdea, after the idea is stored, the
// docked idea's content is loaded; it returns when pictures load from the attachment store (pictures issue).
        if (idea != null) {
            idea.prepare();
        }
