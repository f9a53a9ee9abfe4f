package scopes;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

public final class ScopeComparator implements Comparator {

    public static final ScopeComparator INSTANCE = new ScopeComparator();

    private ScopeComparator() {
    }

    /**
     * Orders Scope instances by the String from getScopeUri(). Arguments of any other type throw
     * ClassCastException.
     */
    @Override
    public final int compare(Object o, Object o1) {
        Scope scope = (Scope) o;
        Scope scope2 = (Scope) o1;
        return scope.getScopeUri().compareTo(scope2.getScopeUri());
    }
}
