/*
 * Wraps the effect elements of one clipitem filter, read inline; getEffect creates an empty list
 * when none were present.
 */
package net.sydenia.xmeml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Filter {

    @ElementList(entry = "effect", type = Effect.class, inline = true, required = false)
    protected List<Effect> effect;

    public List<Effect> getEffect() {
        if (effect == null) {
            effect = new ArrayList<Effect>();
        }
        return effect;
    }

}
