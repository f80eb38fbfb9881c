package com.ixleza.validation;

import java.util.ArrayList;

/**
 * The problems found by validation.
 */
public class ProblemList extends ArrayList<BaseProblem> {
    private static final long serialVersionUID = 1L;
}
