/*
 * Models one node of a tag tree: a name, optional multi-line text, an ordered list of params, a
 * list of named attributes and a list of child tags. Each of the three lists stays null until its
 * first add, so the getters can return null, while the find methods treat null as empty. A
 * constructor given a parent registers the new tag in that parent's children, which builds the
 * tree from the top down. RPPWriter later walks getChildren recursively to print it.
 */
package net.sydenia.rpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RPPTag {
    private RPPTag parent;
    
    private String name;
    private String text;
    
    private List<RPPParam> params;
    private List<RPPAttribute> attribs;
    private List<RPPTag> children;
    
    public RPPTag(RPPTag parent, String name) {
        this.parent = parent;
        if (this.parent != null) {
            this.parent.addChild(this);
        }
        this.name = name;
    }

    /**
     * With insertFirst the new tag goes to index 0 of the parent's children instead of the end, so
     * children [A, B] become [new, A, B].
     */
    public RPPTag(RPPTag parent, String name, boolean insertFirst) {
        this.parent = parent;
        this.name = name;
        if (this.parent != null) {
            if (insertFirst) {
                this.parent.insertChild(this);
            } else {
                this.parent.addChild(this);
            }
        }
    }
    
    /**
     * Replaces any params list with a fresh one holding the given params in order; with no varargs
     * the list is empty rather than null.
     */
    public RPPTag(RPPTag parent, String name, RPPParam... params) {
        this(parent,name);
        this.params = new ArrayList<RPPParam>();
        this.params.addAll(Arrays.asList(params));
    }    
    
    public RPPTag getParent() {
        return this.parent;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void addParam(RPPParam param) {
        if (params == null) {
            params = new ArrayList<RPPParam>();
        }
        params.add(param);
    }
    
    public void addAttribute(RPPAttribute attrib) {
        if (attribs == null) {
            attribs = new ArrayList<RPPAttribute>();
        }
        attribs.add(attrib);
    }
    
    public List<RPPParam> getParams() {
        return params;
    }
    
    public void setParams(List<RPPParam> params) {
        this.params = params;
    }
    
    public List<RPPAttribute> getAttribs() {
        return attribs;
    }
    
    public void setAttribs(List<RPPAttribute> attribs) {
        this.attribs = attribs;
    }
    
    /**
     * Only reassigns the back reference; neither the old nor the new parent's children list
     * changes.
     */
    public void setParent(RPPTag parent) {
        this.parent = parent;
    }
    
    public List<RPPTag> getChildren() {
        return children;
    }
    
    public void setChildren(List<RPPTag> children) {
        this.children = children;
    }
    
    public void addChild(RPPTag tag) {
        if (children == null) {
            children = new ArrayList<RPPTag>();
        }
        children.add(tag);
    }

    /**
     * Shifts every existing child one slot to the right, so each call costs time linear in the
     * number of children.
     */
    public void insertChild(RPPTag tag) {
        if (children == null) {
            children = new ArrayList<RPPTag>();
        }
        children.add(0, tag);
    }
    
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    /**
     * Scans in insertion order and returns the first attribute whose name equals the argument, or
     * null when none match or no attribute was ever added.
     */
    public RPPAttribute findAttributeByName(String name) {
        if (attribs != null) {
            for (RPPAttribute a : attribs) {
                if (a.getName().equals(name)) {
                    return a;
                }
            }
        }
        return null;
    }
    
    /**
     * Unlike the single finder, this never returns null: no match gives an empty new list, and
     * matches keep their insertion order.
     */
    public List<RPPAttribute> findAttributesByName(String name) {
        List<RPPAttribute> list = new ArrayList<RPPAttribute>();
        if (attribs != null) {
            for (RPPAttribute a : attribs) {
                if (a.getName().equals(name)) {
                    list.add(a);
                }
            }
        }
        return list;
    }
    
    /**
     * Removes every match through the iterator, which avoids the ConcurrentModificationException
     * that removing inside a for-each loop would raise.
     */
    public void removeAttributesByName(String name) {
        if (attribs != null) {
            Iterator<RPPAttribute> it = attribs.iterator();
            while(it.hasNext()) {
                RPPAttribute a = it.next();
                if (a.getName().equals(name)) {
                    it.remove();
                }
            }
        }
    }
    
    public List<RPPTag> findChildTagsByName(String name) {
        List<RPPTag> tags = new ArrayList<RPPTag>();
        if (children != null) {
            for (RPPTag child : children) {
                if (child.getName().equals(name)) {
                    tags.add(child);
                }
            }
        }
        return tags;
    }
    
    /**
     * Looks only at direct children, not deeper descendants, and returns the first match or null.
     */
    public RPPTag findChildTagByName(String name) {
        if (children != null) {
            for (RPPTag child : children) {
                if (child.getName().equals(name)) {
                    return child;
                }
            }
        }
        return null;
    }

}
