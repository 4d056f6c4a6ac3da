package com.dravomex.dynamicpdf;

/******************************************************************************
* class: ConstructorTag
*
* description: This class is used in the package for access to hidden
*              constructors.
******************************************************************************/

class
ConstructorTag
{
}
