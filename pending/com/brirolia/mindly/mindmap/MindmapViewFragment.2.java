// Piece of com/brirolia/mindly/mindmap/MindmapViewFragment.java: the request for a document that is
// not open yet (the last line of the else branch in onActivityCreated); it returns when
// DispatchHolder is a ParseCallback again (its onParsed kind 18 calls setContent) and MainActivity
// has requestDocument (= openDocument(String, ParseCallback)).
            ((MainActivity) getActivity()).requestDocument(fileURL, new DispatchHolder(18, this, ideaIdentifier));
