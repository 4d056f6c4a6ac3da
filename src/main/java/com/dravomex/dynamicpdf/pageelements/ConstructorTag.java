package com.dravomex.dynamicpdf.pageelements;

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
