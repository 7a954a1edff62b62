// Stand-in replacement for XUpdate's PromptEntity: the look of the prompt; the plain dialogs of
// this stand-in have no settings, so it carries none.
package com.xuexiang.xupdate.entity;

public class PromptEntity {
}
